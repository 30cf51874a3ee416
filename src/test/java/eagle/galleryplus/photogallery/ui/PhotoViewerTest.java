/*
 * Drives the photo viewer the way a user reaches it: open the Camera album's grid, tap a cell, and
 * build PhotoViewActivity from the intent the grid started. setUp stores three 40 by 30 photos a,
 * b and c and fixes the static sort settings, so grid positions 0 to 2 map to a, b and c and
 * imageList follows that order. Tests press the viewer's buttons and check the page counter, the
 * current path, files on disk, toasts, dialogs and started intents. Static AppConfig state, such
 * as the chosen transition, persists between viewers, and one test relies on that.
 */
package eagle.galleryplus.photogallery.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import eagle.galleryplus.photogallery.R;
import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Before
    public void setUp() throws Exception {
        Host.start(true);
        // Sort field and order are static, so setting them before every test keeps grid positions
        // stable.
        AppConfig.itemSortField = 1;
        AppConfig.itemSortOrder = 1;
        Host.jpeg("DCIM/Camera/a.jpg", 40, 30, Color.BLUE);
        Host.jpeg("DCIM/Camera/b.jpg", 40, 30, Color.GREEN);
        Host.jpeg("DCIM/Camera/c.jpg", 40, 30, Color.RED);
    }

    /**
     * Opens the album's grid and taps the photo at position, as a user reaches the viewer.
     */
    private static PhotoViewActivity openViewer(int position) throws Exception {
        PhotosActivity photos = Host.openPhotos(Host.album(PhotosActivity.class, "Camera"));
        photos.gridView.performItemClick(photos.gridView.getChildAt(position), position, position);
        Intent intent = shadowOf(photos).getNextStartedActivity();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        // Clearing the viewer's started activities means later getNextStartedActivity calls see
        // only what the test's own taps start.
        shadowOf(viewer).clearNextStartedActivities();
        Host.idle(100);
        return viewer;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String path(PhotoViewActivity viewer) {
        // imageList entries are maps holding the file under "path", indexed by the pager's current
        // page.
        return viewer.imageList.get(viewer.viewPager.getCurrentItem()).get("path");
    }

    @Test
    public void viewerPagesThroughTheAlbumWithACounter() throws Exception {
        PhotoViewActivity viewer = openViewer(1);
        // The counter is one-based: page index 1 shows "2".
        assertEquals("2", text(viewer, R.id.tv_current_img));
        assertEquals("3", text(viewer, R.id.tv_total_img));
        assertEquals(Host.file("DCIM/Camera/b.jpg").getPath(), path(viewer));
        viewer.viewPager.setCurrentItem(2);
        assertEquals("3", text(viewer, R.id.tv_current_img));
        // Each page shows its photo in a GestureImageView with zoom turned on.
        View page = viewer.viewPager.getChildAt(0);
        assertTrue(page.findViewById(R.id.iv_my_photos) instanceof GestureImageView);
        assertTrue(((GestureImageView) page.findViewById(R.id.iv_my_photos)).getController().getSettings().isZoomEnabled());
    }

    @Test
    public void infoShowsNameSizeResolutionAndDate() throws Exception {
        // 2621440 bytes is 2.5 × 1024 × 1024; this fourth file, at pager index 3, checks the MB
        // form of the size.
        Host.bytes("DCIM/Camera/d.jpg", 2621440);
        PhotoViewActivity viewer = openViewer(0);
        viewer.findViewById(R.id.ll_info).performClick();
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        File a = Host.file("DCIM/Camera/a.jpg");
        assertEquals("a.jpg", text(info, R.id.tv_name));
        assertEquals(a.getPath(), text(info, R.id.tv_path));
        // Smaller files show kilobytes as length / 1024f, unrounded, followed by " KB".
        assertEquals(a.length() / 1024f + " KB", text(info, R.id.tv_size));
        assertEquals("40 x 30", text(info, R.id.tv_resolution));
        // The date field is the modification time in seconds, formatted by MediaUtils.formatDate.
        assertEquals(unnamed.MediaUtils.formatDate(String.valueOf(a.lastModified() / 1000)), text(info, R.id.tv_date));
        viewer.viewPager.setCurrentItem(3);
        viewer.findViewById(R.id.ll_info).performClick();
        assertEquals("2.5 MB", text(ShadowDialog.getLatestDialog(), R.id.tv_size));
    }

    private static void rename(PhotoViewActivity viewer, String name) {
        viewer.findViewById(R.id.ll_rename).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The extension is shown apart from the edit box and kept, so only the base name is typed.
        assertEquals("jpg", text(dialog, R.id.tv_ext));
        ((EditText) dialog.findViewById(R.id.et_rename)).setText(name);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesBadOrTakenNames() throws Exception {
        PhotoViewActivity viewer = openViewer(0);
        // A blank name, a name with '*' and a 31-character name are each refused.
        for (String name : new String[]{" ", "a*b", "abcdefghijabcdefghijabcdefghijk"}) {
            rename(viewer, name);
            assertEquals("Please Enter Valid Name!", ShadowToast.getTextOfLatestToast());
        }
        rename(viewer, "b");
        // "b" clashes with b.jpg in the same folder, and a.jpg must stay where it is.
        assertEquals("Name Already Exist! try again..", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.file("DCIM/Camera/a.jpg").exists());
        rename(viewer, "Sunset");
        assertEquals("Rename Image Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.file("DCIM/Camera/a.jpg").exists());
        assertTrue(Host.file("DCIM/Camera/Sunset.jpg").exists());
        // After a successful rename, the viewer's list points at the new path.
        assertEquals(Host.file("DCIM/Camera/Sunset.jpg").getPath(), path(viewer));
        // Another app removed the photo, so the file system refuses the rename.
        Host.file("DCIM/Camera/Sunset.jpg").delete();
        rename(viewer, "Dawn");
        assertEquals("Rename Failed! try again..", ShadowToast.getTextOfLatestToast());
        // A failed rename leaves the viewer's entry unchanged.
        assertEquals(Host.file("DCIM/Camera/Sunset.jpg").getPath(), path(viewer));
    }

    @Test
    public void anAlbumNamedWithBracketsAndAPlusOpensInTheViewer() throws Exception {
        // The folder name holds parentheses, a space and a plus, yet the viewer must still resolve
        // its one photo.
        Host.jpeg("Pictures/Trip (2)+/d.jpg", 40, 30, Color.BLUE);
        PhotosActivity photos = Host.openPhotos(Host.album(PhotosActivity.class, "Trip (2)+"));
        photos.gridView.performItemClick(photos.gridView.getChildAt(0), 0, 0);
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup().get();
        assertEquals(Host.file("Pictures/Trip (2)+/d.jpg").getPath(), path(viewer));
        assertEquals("1", text(viewer, R.id.tv_total_img));
    }

    private static void delete(PhotoViewActivity viewer) {
        viewer.findViewById(R.id.ll_delete).performClick();
        // The delete button asks for confirmation first; the positive button confirms.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
    }

    @Test
    public void deleteRemovesTheFileThroughTheMediaStoreAndTheLastOneCloses() throws Exception {
        // Deleting c, the last page, leaves the pager on the new last page, shown as 2 of 2.
        PhotoViewActivity viewer = openViewer(2);
        delete(viewer);
        assertFalse(Host.file("DCIM/Camera/c.jpg").exists());
        assertEquals("Photo deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(viewer, R.id.tv_total_img));
        assertEquals("2", text(viewer, R.id.tv_current_img));
        viewer.viewPager.setCurrentItem(0);
        delete(viewer);
        assertFalse(Host.file("DCIM/Camera/a.jpg").exists());
        assertEquals("1", text(viewer, R.id.tv_total_img));
        assertEquals("1", text(viewer, R.id.tv_current_img));
        // The viewer stays open while any photo is left; deleting the final one closes it.
        assertFalse(viewer.isFinishing());
        delete(viewer);
        assertFalse(Host.file("DCIM/Camera/b.jpg").exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareOffersTheContentUriAndUseAsTheFile() throws Exception {
        PhotoViewActivity viewer = openViewer(1);
        viewer.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Share wraps ACTION_SEND in a chooser and passes the photo as a content URI from the
        // app's own provider authority.
        assertEquals("content", stream.getScheme());
        assertEquals("eagle.galleryplus.photogallery.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/DCIM/Camera/b.jpg"));
        viewer.findViewById(R.id.ll_useas).performClick();
        Intent useAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, useAs.getAction());
        // Use-as instead sends ACTION_ATTACH_DATA with a plain file URI as its data.
        assertEquals(Uri.fromFile(Host.file("DCIM/Camera/b.jpg")), useAs.getData());
    }

    @Test
    public void slideshowAdvancesEveryTwoSecondsCyclesAndATouchStopsIt() throws Exception {
        PhotoViewActivity viewer = openViewer(1);
        viewer.findViewById(R.id.ll_slideshow).performClick();
        // The slideshow hides the top and bottom menus, which are static fields of
        // PhotoViewActivity.
        assertEquals(View.GONE, PhotoViewActivity.topMenu.getVisibility());
        assertEquals(View.GONE, PhotoViewActivity.outBottomMenus.getVisibility());
        // ViewPager keeps its scroller in the private mScroller field. Reading it shows that the
        // scroller in use reports 700 ms although 250 was requested.
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        Scroller scroller = (Scroller) field.get(viewer.viewPager);
        scroller.startScroll(0, 0, 100, 0, 250);
        assertEquals(700, scroller.getDuration());
        // The trial scroll is aborted so it does not move the pager during the timing checks.
        scroller.abortAnimation();
        // At 1.9 s the page has not moved, and by 2.1 s it has, so the step is two seconds; after
        // page 2, the last, it wraps to 0.
        Host.idle(1900);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        Host.idle(200);
        assertEquals(2, viewer.viewPager.getCurrentItem());
        Host.idle(2000);
        assertEquals(0, viewer.viewPager.getCurrentItem());
        // A touch down on the pager stops the slideshow, so four more seconds leave the page at 0.
        viewer.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Host.idle(4000);
        assertEquals(0, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void eachTransitionIsSetTickedAndKeptForTheNextViewer() throws Exception {
        PhotoViewActivity viewer = openViewer(0);
        // The transition is identified by the class name of the transformer held in ViewPager's
        // private mPageTransformer field.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertEquals("DefaultTransformer", transformer.get(viewer.viewPager).getClass().getSimpleName());
        // The popup menu items it_effect_1 to it_effect_17 are looked up by name as resource ids.
        for (int n = 1; n <= 17; n++) {
            viewer.findViewById(R.id.ll_animation).performClick();
            Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
            int id = viewer.getResources().getIdentifier("it_effect_" + n, "id", viewer.getPackageName());
            MenuItem item = menu.findItem(id);
            assertTrue(menu.performIdentifierAction(id, 0));
            assertTrue(item.isChecked());
            // Each choice is stored as its number in the static AppConfig.viewTypeA, and the
            // transformer's class name starts with the item's title.
            assertEquals(n, AppConfig.viewTypeA);
            String name = transformer.get(viewer.viewPager).getClass().getSimpleName();
            assertTrue(name + " for " + item.getTitle(), name.startsWith(item.getTitle().toString()));
        }
        viewer.finish();
        PhotoViewActivity next = openViewer(0);
        // A new viewer starts with the 17th choice, which is still stored in AppConfig.viewTypeA.
        assertEquals("ZoomOutTranformer", transformer.get(next.viewPager).getClass().getSimpleName());
    }

    @Test
    public void effectsOpenForAPhotoButNotForAGifOrAnEmptyFile() throws Exception {
        // After a, b and c, these two sit at pager indexes 3 and 4: a 100-byte GIF and an empty
        // JPEG.
        Host.bytes("DCIM/Camera/d.gif", 100);
        Host.bytes("DCIM/Camera/e.jpg", 0);
        PhotoViewActivity viewer = openViewer(0);
        viewer.findViewById(R.id.ll_effct).performClick();
        ShadowActivity.IntentForResult effects = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(PhotoEffectActivity.class.getName(), effects.intent.getComponent().getClassName());
        // The effect screen is started for a result with request code 2020, with the current
        // photo's path in the "Image Path" extra.
        assertEquals(2020, effects.requestCode);
        assertEquals(Host.file("DCIM/Camera/a.jpg").getPath(), effects.intent.getStringExtra("Image Path"));
        viewer.viewPager.setCurrentItem(3);
        viewer.findViewById(R.id.ll_effct).performClick();
        assertEquals("Effects isn't supported for this image", ShadowToast.getTextOfLatestToast());
        viewer.viewPager.setCurrentItem(4);
        viewer.findViewById(R.id.ll_effct).performClick();
        assertEquals("This file is corrupted and cannot be opened!", ShadowToast.getTextOfLatestToast());
        // Neither refused file starts the effect screen.
        assertEquals(null, shadowOf(viewer).getNextStartedActivityForResult());
    }

    @Test
    public void sdCardGrantKeepsARootTreeAndAsksAgainForAnyOther() throws Exception {
        PhotoViewActivity viewer = openViewer(0);
        // requestTreeAccess opens the system folder picker with request code 20.
        PhotoViewActivity.requestTreeAccess(viewer);
        ShadowActivity.IntentForResult picker = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(20, picker.requestCode);
        // A tree for the DCIM folder of primary storage is a subfolder, not a volume root. It is
        // refused with a toast, and the picker opens again.
        Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM");
        shadowOf(viewer).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(folder));
        assertEquals("Did not select root, Please select root of SD Card", ShadowToast.getTextOfLatestToast());
        picker = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertFalse(viewer.getSharedPreferences("IsPermissionGet", 0).getBoolean("allowed", false));
        // A root's tree id ends right after the encoded colon. Accepting it stores "allowed" in
        // the IsPermissionGet preferences and takes a persistent write grant on that URI.
        Uri root = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        shadowOf(viewer).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(root));
        assertEquals("Please Give SD Card Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.getSharedPreferences("IsPermissionGet", 0).getBoolean("allowed", false));
        boolean persisted = false;
        for (UriPermission permission : viewer.getContentResolver().getPersistedUriPermissions()) {
            persisted |= permission.getUri().equals(root) && permission.isWritePermission();
        }
        assertTrue(persisted);
        // Once a root is accepted, the picker is not opened again.
        assertEquals(null, shadowOf(viewer).getNextStartedActivityForResult());
    }
}
