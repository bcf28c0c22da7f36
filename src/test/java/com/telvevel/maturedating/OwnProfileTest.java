/*
 * Robolectric tests of the signed-in user's own profile: opening it from the drawer header,
 * editing properties, and uploading, promoting and removing photos. Ann is seeded and logged in
 * before each test, and open() launches the activity lazily, then moves the profile pager to the
 * photos or info tab. row finds an info row by its title string, while menu and choose drive
 * toolbar actions and the upload dialog. pickFromGallery answers the gallery intent with a temp
 * file, and photos reads the photo list the app holds for the current user.
 */
package com.telvevel.maturedating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galbeto.sdk.model.EditableItem;
import com.galbeto.sdk.ui.activity.MainActivity;
import com.galbeto.sdk.ui.widget.UserPhotoSection;
import com.telvevel.maturedating.testing.App;
import com.telvevel.maturedating.testing.ServerRule;
import com.telvevel.maturedating.ui.fragment.OwnProfileFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import tn.phoenix.api.data.Photo;

@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity activity;

    @Before
    public void seed() throws Exception {
        // An edit sends every property back, so the unedited drink goes by its dictionary id too.
        server.get().addUser("ann@example.com", "pw", "screenName", "Ann", "age", 60, "gender", "female",
                "religion", "Christian", "drink", "Socially");
        // Login happens before any activity exists; the launch is left to open() or to the test
        // itself.
        App.login("ann@example.com", "pw");
    }

    /** Opens the own profile from the drawer header, on the tab given (0 photos, 1 info). */
    private void open(int tab) throws Exception {
        if (activity == null) {
            activity = App.launch(null);
        }
        // Clicking the drawer header opens the own profile; the pager is then moved to the tab
        // given.
        activity.findViewById(R.id.side_menu_header).performClick();
        App.settle();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        App.settle();
    }

    /** The value shown in the info row with the title; a click opens its editor. */
    private String row(int title, boolean click) {
        ListView list = activity.findViewById(android.R.id.list);
        // The loop has no bound of its own, so a row with that title must exist.
        for (int i = 0; ; i++) {
            Object item = list.getAdapter().getItem(i);
            // The title is compared with the resolved string resource, not with the resource id.
            if (item instanceof EditableItem && ((EditableItem) item).title.equals(activity.getString(title))) {
                if (click) {
                    list.getAdapter().getView(i, null, list).performClick();
                    App.settle();
                }
                // The value is read from the adapter item, so after a click it is still the value
                // from before the edit.
                return ((EditableItem) item).value;
            }
        }
    }

    private void menu(int id) {
        // Runs the toolbar menu item with that id as if it had been selected.
        activity.getToolbar().getMenu().performIdentifierAction(id, 0);
        App.settle();
    }

    /** Chooses a source of the open upload dialog (0 camera, 1 gallery, 2 Facebook). */
    private void choose(int source) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, source);
        App.settle();
    }

    /** Picks the image in the gallery offered by the open upload dialog. */
    private void pickFromGallery(File image) {
        choose(1);
        // Takes the activity that the gallery choice started for a result and answers it with
        // RESULT_OK and the file's Uri, as a user's pick would.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private boolean shown() {
        // True only while the content container holds OwnProfileFragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof OwnProfileFragment;
    }

    private List<Photo> photos() {
        // Waits on this list poll the app's copy of the user, not the server.
        return App.application().getUserManager().getCurrentUser().getPhotoEntries();
    }

    @Test
    public void drawerHeaderOpensTheOwnProfileWithNameUploadButtonAndProperties() throws Exception {
        open(0);
        assertTrue(shown());
        assertTrue(App.texts(activity.getToolbar()).contains("Ann"));
        assertTrue(activity.findViewById(R.id.upload_button).isShown());
        open(1);
        assertEquals("Christian", row(R.string.property_title_religion, false));
    }

    @Test
    public void leavingTheOwnProfileBeforeItsPhotoTutorialShowsIsSafe() throws Exception {
        activity = App.launch(null);
        activity.findViewById(R.id.side_menu_header).performClick();
        // The main looper advances by only 100 ms, so the profile is left before its delayed work
        // runs; the test passes if leaving throws nothing and the profile is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.onBackPressed();
        App.settle();
        assertFalse(shown());
    }

    @Test
    public void editedPropertiesAreStoredWhenTheScreenIsLeft() throws Exception {
        open(1);
        row(R.string.property_title_religion, true);
        // The latest list dialog is the religion picker; item 2 must read back as "Hindu" once the
        // profile is reopened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        row(R.string.description, true);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_edit_description_text)).setText("Fond of gardens");
        // The positive button confirms the new description text.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
        // Leaving the screen is the step that must store the edits; reopening the profile then
        // reads the stored values.
        activity.onBackPressed();
        App.settle();
        open(1);
        assertEquals("Hindu", row(R.string.property_title_religion, false));
        assertEquals("Fond of gardens", row(R.string.description, false));
    }

    @Test
    public void photoRequestAndToolbarUploadGalleryPhotosThenSetMainAndRemove() throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = gallery.activityInfo.name = "gallery";
        shadowOf(App.application().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        File image = File.createTempFile("photo", ".png");
        // The temp file starts as a copy of a PNG resource on the test class path.
        Files.write(image.toPath(), getClass().getResourceAsStream("/standin/placeholder.png").readAllBytes());
        // A photo request with no photo opens the own profile with the upload dialog.
        activity = App.launch(new Intent().putExtra("notification_action", "action_ask_for_photo"));
        // The launch extra alone has to open the own profile.
        assertTrue(shown());
        pickFromGallery(image);
        ServerRule.await(() -> photos().size() == 1);
        // A picture one and a half screens wide is scaled down to the screen's width before it is sent.
        BufferedImage wide = new BufferedImage(480, 96, BufferedImage.TYPE_INT_RGB);
        // The same temp file is overwritten, so the second pick sends this wider picture.
        ImageIO.write(wide, "png", image);
        menu(R.id.own_profile_upload_photo);
        pickFromGallery(image);
        ServerRule.await(() -> photos().size() == 2);
        App.settle();
        // The stored copy is fetched from its full-size URL on the server, which checks the
        // scaling after the upload.
        assertEquals(320, ImageIO.read(new URL(photos().get(1).getFullSizeUrl())).getWidth());
        // The photo counter must read "1/2" for two photos.
        assertTrue(App.texts(activity.getWindow().getDecorView()).contains("1/2"));

        ((ViewPager) activity.findViewById(R.id.own_photos_pager)).setCurrentItem(1);
        App.settle();
        String uploaded = photos().get(1).getPhotoId();
        menu(R.id.photo_action_set_main);
        // Setting a photo as main moves it to index 0 of the user's list.
        ServerRule.await(() -> photos().get(0).getPhotoId().equals(uploaded));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // The drawer header photo must switch to the new main photo too.
        assertEquals(uploaded, ((UserPhotoSection) activity.findViewById(R.id.side_menu_header_user_photo))
                .getUser().getVCard().getPhoto().getPhotoId());
        menu(R.id.photo_action_remove);
        ServerRule.await(() -> photos().size() == 1);
        // After the remove, the one photo left is the new main photo, so the remove took the
        // other, first upload.
        assertEquals(uploaded, photos().get(0).getPhotoId());
        // Facebook without a session starts its login and uploads nothing.
        menu(R.id.own_profile_upload_photo);
        choose(2);
        // The count stays at 1 because nothing was uploaded.
        assertEquals(1, photos().size());
    }
}
