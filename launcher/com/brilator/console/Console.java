/*
 * Runs the app headless under Robolectric as a text console: main sets the script and server
 * properties and runs run() through JUnit, run() starts a local GameServer and the launcher
 * activity, then reads one command per line and prints the screen after each. The stack list holds
 * the activity controllers in launch order, and its last entry is the screen every lookup works
 * on. settle() follows each step: it drains the main looper, opens activities and services the app
 * started, grants permission requests and drops finished activities. Dialogs are matched to the
 * top activity by unwrapping their contexts.
 */
package com.brilator.console;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilator.bridge.CocosBridge;
import com.brilator.game.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric from its launcher activity, with the game server stand-in
 * up, and reads commands from the file named by the system property "script", else from stdin.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    /**
     * Controllers of the open activities in launch order; the last entry is the top, which top(),
     * find(), back() and show() all act on. Services never enter it.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * How many toasts show() had already seen, so a toast line is printed only when a new one
     * appeared since the previous call.
     */
    int toastsSeen = 0;
    /**
     * Null when server.standin is "off"; stop() checks for that.
     */
    public GameServer server;

    public static void main(String[] args) {
        // A first argument becomes the script path that run() reads.
        if (args.length > 0) System.setProperty("script", args[0]);
        // A server address given for the run is kept, and no server stand-in starts.
        if (System.getProperty("api.base") != null) System.setProperty("server.standin", "off");
        // Runs run() as a JUnit test so the Robolectric runner sets up the app; the exit status is
        // 0 only when it passed.
        System.exit(JUnitCore.runClasses(Console.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // start() must come first: it opens the launcher activity, and show() and every command
        // read the top of the stack.
        start();
        show();
        String script = System.getProperty("script");
        // An unset or empty script property means commands come from standard input.
        BufferedReader in = new BufferedReader(script == null || script.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(script));
        String line;
        // prompt() always returns true; it sits in the condition only to print "$ " before each
        // read, so the loop ends on end of input or on quit.
        while (prompt() && (line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            // A failing command prints its exception after "!" and the loop carries on, so one bad
            // line does not end a script.
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            show();
        }
        stop();
    }

    /** Closes the open activities (so none stays subscribed for the next run) and stops the server stand-in. */
    public void stop() {
        // Tears down from the top, the reverse of launch order.
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).pause().stop().destroy();
        stack.clear();
        if (server != null) server.stop();
    }

    /** Starts the server stand-in and the app from its launcher intent. */
    public void start() throws Exception {
        // Any value other than "off", including unset, starts the server and points api.base at
        // it.
        if (!"off".equals(System.getProperty("server.standin"))) {
            server = GameServer.start(0);
            System.setProperty("api.base", server.base());
        }
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Opens the activity the package manager names for the launcher intent, then settles so
        // the first screen's startup work has run before show().
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    /** Runs one console command, then lets the app settle. */
    public void command(String line) throws Exception {
        // Splits into at most three parts so the last keeps its spaces: "type name Ann Lee" gives
        // the id name and "Ann Lee".
        String[] p = line.split(" ", 3);
        switch (p[0]) {
            case "show": break;
            case "tap": tap(p); break;
            // Without text the field is cleared.
            case "type": ((EditText) find(p[1])).setText(p.length > 2 ? p[2] : ""); break;
            case "back": back(); break;
            // Takes the top activity through pause, stop, restart and resume, as leaving the app
            // and coming back does.
            case "home": stack.get(stack.size() - 1).pause().stop().restart().resume(); break;
            // Passes everything after "js" untouched, so the JSON may contain spaces.
            case "js": CocosBridge.nativeFunc(line.substring(3).trim()); break;
            case "wait": pass(Long.parseLong(p[1])); break;
            case "net": net(p[1]); break;
            // Posts a MessageEvent with the integer code and the rest of the line as data, or null
            // data when there is none.
            case "post": EventBus.getDefault().post(new MessageEvent<>(Integer.parseInt(p[1]), p.length > 2 ? p[2] : null)); break;
            // Unknown commands print the usage line instead of throwing.
            default: System.out.println("commands: show | tap <id> [link text] | type <id> <text> | back | home | js <json>"
                    + " | wait <ms> | net off|wifi|mobile | post <code> [data] | quit");
        }
        // Every command, even show, ends with settle().
        settle();
    }

    /** Clicks a shown view, or the link with the given text inside it. */
    void tap(String[] p) {
        View v = find(p[1]);
        // Refuses hidden views so a script cannot click what a user could not see.
        if (!v.isShown()) throw new IllegalStateException(p[1] + " is not shown");
        if (p.length < 3) {
            v.performClick();
            return;
        }
        // With link text the view must be a TextView; text that is not Spanned falls through to
        // the error below.
        CharSequence t = ((TextView) v).getText();
        if (t instanceof Spanned) {
            Spanned s = (Spanned) t;
            for (ClickableSpan link : s.getSpans(0, s.length(), ClickableSpan.class)) {
                // Compares the exact text each clickable span covers; the first match is clicked.
                if (s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString().equals(p[2])) {
                    link.onClick(v);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no link " + p[2] + " in " + p[1]);
    }

    /** Lets the time pass on the main looper and on the wall clock, in steps, as it does on a device. */
    void pass(long ms) throws InterruptedException {
        // Steps of at most 100 ms: wait 250 sleeps and idles 100, 100, then 50, so looper time and
        // real time keep pace for background threads.
        for (long left = ms; left > 0; left -= 100) {
            long step = Math.min(100, left);
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /** Turns the network off, or on as Wi-Fi or mobile, and broadcasts the change as the system does. */
    void net(String kind) {
        // Maps wifi and mobile to their connection types; -1 marks off, and with any other word it
        // is rejected next.
        int type = kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : kind.equals("mobile") ? ConnectivityManager.TYPE_MOBILE : -1;
        if (type < 0 && !kind.equals("off")) throw new IllegalArgumentException("net off|wifi|mobile");
        Application app = RuntimeEnvironment.getApplication();
        // No active network info means no connection; otherwise a connected network of the chosen
        // type is set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Sends the connectivity broadcast so receivers the app registered learn of the change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    boolean prompt() {
        System.out.print("$ ");
        System.out.flush();
        return true;
    }

    public void open(Intent intent) throws Exception {
        // Loads the intent's target class by name; an intent without a component would fail here,
        // which is why settle() passes only those that have one.
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (Service.class.isAssignableFrom(cls)) {
            // Services are created and started with flags 0 and start id 1, and never go on the
            // stack.
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            System.out.println("[service] " + cls.getSimpleName() + " started");
            return;
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent);
        // Added before setup(), so top() already returns the new activity while its lifecycle
        // runs.
        stack.add(c);
        c.setup();
    }

    /** Runs what is due on the main looper while background work (network, downloads) answers. */
    public void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Thirty rounds with a 20 ms sleep each give background threads at least about 600 ms of
        // real time to answer and post back to the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // Explicit activity starts open on the stack, permission requests are granted, and
                // any other implicit intent is only printed.
                if (next.getComponent() != null) open(next);
                else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) grant();
                else System.out.println("[intent] " + next);
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // Only explicit service starts are opened; others are dropped.
                if (next.getComponent() != null) open(next);
            }
            // Iterates a copy because finished controllers are removed from the stack inside the
            // loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.pause().stop().destroy();
                    // The activity now on top is resumed, as happens when the one above it
                    // finishes.
                    if (!stack.isEmpty()) stack.get(stack.size() - 1).resume();
                }
            }
            Thread.sleep(20);
        }
    }

    /** Answers a permission request the way a user who allows everything does. */
    void grant() {
        // Takes the top activity's latest permission request; grant() is reached only when
        // settle() sees a permission-request intent.
        ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        int[] results = new int[r.requestedPermissions.length];
        System.out.println("[permissions] granted " + String.join(", ", r.requestedPermissions));
        // Delivers the result to the activity as the system's permission dialog would.
        top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    public Activity top() {
        // Throws on an empty stack; only show() checks for that first.
        return stack.get(stack.size() - 1).get();
    }

    public List<Dialog> dialogs() {
        List<Dialog> open = new ArrayList<>();
        // Keeps dialogs still showing whose context unwraps to the top activity, in the order
        // ShadowDialog reports them.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && owner(d.getContext()) == top()) open.add(d);
        return open;
    }

    /** The activity a dialog belongs to: the one its context wraps. */
    static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        // Null when the chain ends at a context that is not an activity, such as the application.
        return c instanceof Activity ? (Activity) c : null;
    }

    public View find(String idName) {
        // Resolves the id name in the top activity's package; getIdentifier returns 0 for a name
        // it does not know.
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        List<Dialog> open = dialogs();
        // Searches dialogs from the last one first, then the activity, so a dialog's view wins
        // over one with the same id beneath it.
        for (int i = open.size() - 1; i >= 0; i--) {
            View v = open.get(i).getWindow().getDecorView().findViewById(id);
            if (v != null) return v;
        }
        View v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName);
        return v;
    }

    public void back() {
        List<Dialog> open = dialogs();
        // An open dialog takes the back press first, the last listed one.
        if (!open.isEmpty()) open.get(open.size() - 1).onBackPressed();
        else for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Sends a down and then an up key event, the pair a real back press produces.
            top().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
    }

    public void show() {
        if (stack.isEmpty()) {
            System.out.println("[no activity]");
            return;
        }
        System.out.println("[screen] " + top().getClass().getSimpleName());
        // Prints only visible views, flattened under one indent.
        print(top().getWindow().getDecorView(), "  ");
        for (Dialog d : dialogs()) {
            System.out.println("[dialog] " + d.getClass().getSimpleName());
            print(d.getWindow().getDecorView(), "  ");
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Prints only the latest toast when the count grew, so several new toasts still give one
        // line.
        if (toasts.size() > toastsSeen) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        toastsSeen = toasts.size();
    }

    void print(View v, String indent) {
        // A view that is not VISIBLE hides its whole subtree, since its children are never
        // visited.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            // Only positive ids are looked up; safeName() gives "" when the id has no resource
            // entry.
            String id = v.getId() > 0 ? safeName(v) : "";
            // EditText prints as field, Buttons and clickable text as button, anything else as
            // text.
            String kind = v instanceof EditText ? "field" : v instanceof Button || v.isClickable() ? "button" : "text";
            CharSequence t = ((TextView) v).getText();
            // A TextView with neither text nor a named id is left out, such as an empty unnamed
            // label.
            if (t.length() > 0 || !id.isEmpty()) System.out.println(indent + kind + (id.isEmpty() ? "" : " #" + id) + ": " + t);
        } else if (v.isClickable() && v.getId() > 0) {
            // Other views appear only when they are both clickable and have an id.
            System.out.println(indent + "button #" + safeName(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children keep the same indent, so the output is a flat list.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }

    String safeName(View v) {
        try {
            // The lookup throws for ids with no resource entry, such as ones set in code; the
            // empty result makes print() omit the #name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
