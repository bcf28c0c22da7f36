package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbeto.sdk.ui.activity.MainActivity;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void loggedOutStartShowsTheLoginForm() throws Exception {
        MainActivity activity = App.launch(null);
        assertEquals(DatingApplication.class, activity.getApplication().getClass());
        assertTrue(activity.findViewById(R.id.login_email).isShown());
        assertTrue(activity.findViewById(R.id.login_password).isShown());
        assertTrue(App.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.login_button)));
    }
}
