// Stand-in for the Cocos2d-x JS bridge: evalString prints the script and keeps it in scripts.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    public static void evalString(String script) {
        // Only prints and records the script; the real bridge evaluates it in the engine's
        // JavaScript runtime.
        System.out.println("[js] " + script);
        scripts.add(script);
    }
}
