#!/usr/bin/env bash
# The start: builds, then runs the app in Robolectric from its launcher with the server stand-in up.
# Leading -Dname=value arguments are system properties for the run; commands come from the file
# given next, else from stdin (see README).
cd "$(dirname "$0")/.." || exit 2
opts=(); while [[ "$1" == -D* ]]; do opts+=("$1"); shift; done
mvn -B -q -DskipTests test >/dev/null || { echo "build failed: run mvn -B test"; exit 1; }
exec java -Drobolectric.usePreinstrumentedJars=false "${opts[@]}" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt):target/aar/monitor/classes.jar" \
  com.brilator.console.Console "$@"
