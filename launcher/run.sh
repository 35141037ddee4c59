#!/usr/bin/env bash
# The start: builds, then runs the app in Robolectric from its launcher with the server stand-in up.
# Commands come from the file given as $1, else from stdin (see README).
cd "$(dirname "$0")/.." || exit 2
mvn -B -q -DskipTests test >/dev/null || { echo "build failed: run mvn -B test"; exit 1; }
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt):target/aar/monitor/classes.jar" \
  com.brilator.console.Console "$@"
