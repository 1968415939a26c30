package me.taldano.bmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.literals.ServerConfig;
import app.server.StandInServer;

/**
 * The README's start command: starts the launcher activity that the manifest names, through the manifest's
 * Application, as a phone would; takes the steps given in -Dsteps ("tap:ID", "menu:ID", "type:ID=text",
 * "choose:N" (row N of the dialog's list), "wait:MS", separated by ';'), prints what the screen shows and writes a screenshot to -Dscreenshot.file.
 * The app runs against the stand-in of its own server (stubs/app/server), started here and stopped at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartApp {

  /**
   * Static so that top() can use it; with one driver, only its first launch waits for the app's
   * own main loop.
   */
  private static final AppDriver DRIVER = new AppDriver();

  @Test
  public void start() throws Exception {
    StandInServer server = new StandInServer();
    server.start();
    System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
    try {
      run();
    } finally {
      System.clearProperty(ServerConfig.PROPERTY);
      server.stop();
    }
  }

  private void run() throws Exception {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    // The first launcher match is taken (with none, get(0) throws), and setting the class name
    // makes the intent explicit, which AppDriver.launch needs to build the activity.
    main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    Activity activity = DRIVER.launch(main);
    DRIVER.idle(3000);
    // With no -Dsteps the split yields one empty step, which is skipped; an empty step between two
    // semicolons is skipped the same way.
    for (String step : System.getProperty("steps", "").split(";")) {
      if (step.isBlank()) continue;
      // Each step needs a colon: the verb runs up to the first one and the argument is the rest,
      // so wait:2000 gives verb wait and argument 2000.
      String verb = step.substring(0, step.indexOf(':'));
      String arg = step.substring(step.indexOf(':') + 1);
      // Starts from the screen the last step led to; the copy in top is the effectively final
      // local that the lambdas need.
      Activity top = activity = top(activity);
      switch (verb) {
        case "tap": DRIVER.onMain(() -> top.findViewById(id(arg)).performClick()); break;
        case "menu": DRIVER.onMain(() -> shadowOf(top).clickMenuItem(id(arg))); break;
        case "type": {
          // Split at the first '=' only, so type:query=a=b puts a=b into the view with id query.
          String[] kv = arg.split("=", 2);
          DRIVER.onMain(() -> ((EditText) top.findViewById(id(kv[0]))).setText(kv[1]));
          break;
        }
        // Row N is passed as both the position and the id; the latest dialog must be an androidx
        // AlertDialog, or the cast fails.
        case "choose": DRIVER.onMain(() -> ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
            .getListView().performItemClick(null, Integer.parseInt(arg), Integer.parseInt(arg))); break;
        case "wait": DRIVER.idle(Long.parseLong(arg)); break;
        default: throw new IllegalArgumentException(step);
      }
      DRIVER.idle(500);
      System.out.println("step " + step + " done");
    }
    Activity top = top(activity);
    System.out.println("Screen: " + top.getClass().getName());
    File shot = new File(System.getProperty("screenshot.file", "shot.png"));
    DRIVER.onMain(() -> {
      View root = top.getWindow().getDecorView();
      print(root);
      // Measured and laid out at exactly 1080 by 1920 pixels, so the screenshot has that size
      // whatever the window's own size is.
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, 1080, 1920);
      Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(shot)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      } catch (java.io.IOException e) {
        // The Runnable can't throw IOException; wrapped as a RuntimeException, it is rethrown out
        // of onMain.
        throw new IllegalStateException(e);
      }
    });
    System.out.println("Screenshot: " + shot.getAbsolutePath());
  }

  /** The screen on top: the activities that the last one started are started in turn, as the phone would. */
  private static Activity top(Activity start) {
    Intent next;
    Activity current = start;
    // Reads the newest activity's own queue each time, so a chain where A starts B and B starts C
    // ends on C.
    while ((next = shadowOf(current).getNextStartedActivity()) != null) {
      current = DRIVER.launch(next);
      DRIVER.idle(1000);
    }
    return current;
  }

  private static int id(String name) {
    int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
        RuntimeEnvironment.getApplication().getPackageName());
    // getIdentifier answers 0 for a name that has no id in the app package.
    if (id == 0) throw new IllegalArgumentException("no id " + name);
    return id;
  }

  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof Toolbar) {
      Menu menu = ((Toolbar) view).getMenu();
      for (int i = 0; i < menu.size(); i++) {
        if (menu.getItem(i).isVisible()) System.out.println("  menu: " + menu.getItem(i).getTitle());
      }
    }
    // Matched by simple name, so a class called MapView is reported whichever package it comes
    // from.
    if (view.getClass().getSimpleName().equals("MapView")) System.out.println("  map: " + view.getClass().getName());
    if (view instanceof TextView) {
      CharSequence t = ((TextView) view).getText();
      CharSequence h = ((TextView) view).getHint();
      if (t != null && t.length() > 0) System.out.println("  text: " + t);
      else if (h != null && h.length() > 0) System.out.println("  hint: " + h);
    }
    if (view instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) view;
      for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
    }
  }
}
