/*
 * Inflates fragment_user_update_sigin under AppTheme and checks that text_input_sign is a
 * TextInputLayout and btn_ok is a Button, so a change of widget class in the layout fails here.
 */
package me.taldano.bmap;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import androidx.appcompat.view.ContextThemeWrapper;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

  @Test
  public void appLayoutInflatesWithTheViewClassesTheCodeCastsTo() {
    // The plain Application carries no app theme; the wrapper supplies AppTheme's attributes,
    // which the material text input reads while it inflates.
    ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    View root = LayoutInflater.from(context).inflate(R.layout.fragment_user_update_sigin, null);
    assertTrue(root.findViewById(R.id.text_input_sign) instanceof TextInputLayout);
    assertTrue(root.findViewById(R.id.btn_ok) instanceof Button);
  }
}
