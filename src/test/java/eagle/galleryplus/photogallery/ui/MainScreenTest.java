/*
 * Robolectric tests of the gallery's launch and main album screen: the splash's permission flow,
 * album lists per tab, search, sorting, grid size, refresh, camera capture and the new-album
 * picker. setUp puts two photos in DCIM/Camera, one in Pictures/Trip with a later modification
 * time and a 2048-byte video in Movies/Clips, and each test drives screens through Host. Album
 * cells are read back as "name count" strings from the static grids on MediaPagerAdapter, and
 * picker state from AppConfig, after the app's background loads are awaited with Host.showAlbums
 * or waitFor. The menu, sort and new-album helpers click the same views a user would.
 */
package eagle.galleryplus.photogallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import eagle.galleryplus.photogallery.R;
import mediastore.MediaStoreProvider;
import unnamed.AppConfig;
import unnamed.MediaPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        // false leaves permissions ungranted, so launching goes through the splash's request.
        Host.start(false);
        // a.jpg and b.jpg share an earlier modification time than c.jpg, so Camera is the older
        // album and Trip the newer in the date sort; Camera's two files to Trip's one put Camera
        // first in the size-descending sort.
        Host.jpeg("DCIM/Camera/a.jpg", 40, 30, Color.BLUE).setLastModified(1600000000000L);
        Host.jpeg("DCIM/Camera/b.jpg", 40, 30, Color.GREEN).setLastModified(1600000000000L);
        Host.jpeg("Pictures/Trip/c.jpg", 30, 40, Color.RED).setLastModified(1700000000000L);
        // Only a video sits in Clips, so it appears on the video tab and never among the photo
        // albums.
        Host.bytes("Movies/Clips/v.mp4", 2048);
    }

    /**
     * Keeps the adapter's order, so comparing with an expected list checks both the albums and
     * their sort.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(cell(adapter, i));
        }
        return names;
    }

    /**
     * The name and count text of one album cell, as the grid shows it.
     */
    private static String cell(ListAdapter adapter, int position) {
        // A null convertView makes the adapter inflate a fresh cell; photoGrid serves as parent
        // for both tabs' adapters.
        View view = adapter.getView(position, null, MediaPagerAdapter.photoGrid);
        List<String> texts = Host.texts(view);
        // Joins the first two texts in layout order with a space, giving strings like "Camera 2
        // Photos"; a cell with fewer than two TextViews throws here.
        return texts.get(0) + " " + texts.get(1);
    }

    @Test
    public void launchAsksForPermissionsThenShowsTheAlbums() throws Exception {
        MainActivity activity = Host.launch();
        // Clips holds only a video, so just the two photo albums are listed.
        assertEquals(listOf("Camera 2 Photos", "Trip 1 Photos"), names(MediaPagerAdapter.photoGrid.getAdapter()));
        // The shared empty view is GONE when albums exist; the empty cases expect VISIBLE with
        // "Data Not Found.".
        assertEquals(View.GONE, MediaPagerAdapter.photoEmptyView.getVisibility());
    }

    @Test
    public void splashStartsTheAlbumsOnceAfterTheAnswerAndNothingOnceLeft() throws Exception {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        Host.idle(5000);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Drops anything started before the answer, so the checks below see only what the answer
        // and the resume start.
        shadowOf(splash).clearNextStartedActivities();
        // The permission dialog pauses the splash; its answer comes before the splash resumes.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.PERMISSIONS);
        // Three zeros answer allow for each of the three permissions.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        controller.resume();
        // Both the result callback and onResume run, yet exactly one MainActivity start may come
        // out: the first poll finds it, the second must find nothing.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // This splash is left after 1 s, before its 5 s timer ends; once it is destroyed and the
        // rest of the time has passed, it must have started nothing.
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        Host.idle(1000);
        left.pause().stop().destroy();
        Host.idle(5000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void withoutStorageAccessNothingLoadsUntilTheAnswerAndThePollerStopsOnPause() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Host.idle(1600);
        // Without storage access MainActivity asks on its own with request code 1 and starts no
        // photoTask.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.photoTask);
        // The permission dialog pauses the screen; the resume after a grant loads.
        controller.pause();
        // refreshChecker stays on refreshHandler only while the screen is resumed: pause removes
        // it, and the resume after the grant posts it again.
        assertFalse(activity.refreshHandler.hasCallbacks(activity.refreshChecker));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.PERMISSIONS);
        controller.resume();
        assertTrue(activity.refreshHandler.hasCallbacks(activity.refreshChecker));
        Host.showAlbums(activity);
        assertEquals(listOf("Camera 2 Photos", "Trip 1 Photos"), names(MediaPagerAdapter.photoGrid.getAdapter()));
    }

    @Test
    public void deniedForGoodOpensTheAppSettings() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Host.idle(5000);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash asks for all three Host.PERMISSIONS in one request.
        assertEquals(3, request.requestedPermissions.length);
        // -1 is PackageManager.PERMISSION_DENIED for each entry.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        assertEquals("Permission is required!", ShadowToast.getTextOfLatestToast());
        boolean settings = false;
        // Every started intent is drained because the settings screen need not be the only or the
        // first one; any ACTION_APPLICATION_DETAILS_SETTINGS intent passes.
        for (Intent intent; (intent = shadowOf(splash).getNextStartedActivity()) != null; ) {
            settings |= Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction());
        }
        assertTrue(settings);
    }

    @Test
    public void noImagesShowsDataNotFound() throws Exception {
        // Only the Clips video is left, so the photo tab has no albums.
        Host.file("DCIM/Camera/a.jpg").delete();
        Host.file("DCIM/Camera/b.jpg").delete();
        Host.file("Pictures/Trip/c.jpg").delete();
        Host.launch();
        assertEquals(View.VISIBLE, MediaPagerAdapter.photoEmptyView.getVisibility());
        assertEquals("Data Not Found.", MediaPagerAdapter.photoEmptyView.getText().toString());
    }

    @Test
    public void videoTabListsTheVideoAlbums() throws Exception {
        final MainActivity activity = Host.launch();
        // Switching to the video tab starts another album load, hence the second showAlbums.
        activity.findViewById(R.id.tv_videos).performClick();
        Host.showAlbums(activity);
        assertEquals(listOf("Clips 1 Videos"), names(MediaPagerAdapter.videoGrid.getAdapter()));
    }

    @Test
    public void searchFiltersAsYouTypeAndClearBringsAllBack() throws Exception {
        MainActivity activity = Host.launch();
        // setText fires the search filter, which may finish later, so waitForNames polls;
        // lowercase "tri" still matches "Trip", so matching ignores case.
        activity.searchEdit.setText("tri");
        waitForNames(listOf("Trip 1 Photos"));
        activity.searchEdit.setText("zzz");
        waitForNames(new ArrayList<String>());
        assertEquals(View.VISIBLE, MediaPagerAdapter.photoEmptyView.getVisibility());
        assertEquals("Data Not Found.", MediaPagerAdapter.photoEmptyView.getText().toString());
        // Clearing empties the query and brings back both albums and the hidden empty view.
        activity.findViewById(R.id.iv_clear).performClick();
        waitForNames(listOf("Camera 2 Photos", "Trip 1 Photos"));
        assertEquals(View.GONE, MediaPagerAdapter.photoEmptyView.getVisibility());
    }

    @Test
    public void sortDialogOrdersTheAlbumsAndTheNextLoadKeepsIt() throws Exception {
        MainActivity activity = Host.launch();
        // Each step picks a field and a direction and checks the order at once: name ascending
        // puts Camera first, date ascending puts Camera's older files first, size descending puts
        // Camera's two files first.
        sort(activity, R.id.rb_name, R.id.rb_asc, "Camera 2 Photos", "Trip 1 Photos");
        sort(activity, R.id.rb_name, R.id.rb_dsc, "Trip 1 Photos", "Camera 2 Photos");
        sort(activity, R.id.rb_date, R.id.rb_asc, "Camera 2 Photos", "Trip 1 Photos");
        sort(activity, R.id.rb_date, R.id.rb_dsc, "Trip 1 Photos", "Camera 2 Photos");
        sort(activity, R.id.rb_size, R.id.rb_dsc, "Camera 2 Photos", "Trip 1 Photos");
        sort(activity, R.id.rb_size, R.id.rb_asc, "Trip 1 Photos", "Camera 2 Photos");
        // After the refresh the last choice, size ascending, still holds: Trip before Camera.
        menu(activity, R.id.it_refresh);
        Host.showAlbums(activity);
        assertEquals(listOf("Trip 1 Photos", "Camera 2 Photos"), names(MediaPagerAdapter.photoGrid.getAdapter()));
    }

    @Test
    public void sizeMenuSetsTheColumnsAndANewStartKeepsThem() throws Exception {
        MainActivity activity = Host.launch();
        int[] sizes = {R.id.it_size1, R.id.it_size2, R.id.it_size3, R.id.it_size4, R.id.it_size5, R.id.it_size6};
        // Six size items map to 1, 2, 2, 3, 3 and 4 columns, so two pairs of items share a column
        // count.
        int[] columns = {1, 2, 2, 3, 3, 4};
        for (int i = 0; i < sizes.length; i++) {
            menu(activity, sizes[i]);
            Host.idle(100);
            assertEquals(columns[i], MediaPagerAdapter.photoGrid.getNumColumns());
        }
        activity.finish();
        // A new MainActivity, with no Host.start in between, shows the last choice of 4 columns.
        Host.showAlbums(Robolectric.buildActivity(MainActivity.class).setup().get());
        Host.idle(100);
        assertEquals(4, MediaPagerAdapter.photoGrid.getNumColumns());
    }

    @Test
    public void refreshFromTheMenuAndByPullingDownFindsNewFolders() throws Exception {
        MainActivity activity = Host.launch();
        // A folder added after launch appears only after a refresh; the expected list puts Beach
        // before Camera and Trip.
        Host.jpeg("Pictures/Beach/d.jpg", 20, 20, Color.YELLOW);
        menu(activity, R.id.it_refresh);
        Host.showAlbums(activity);
        assertEquals(listOf("Beach 1 Photos", "Camera 2 Photos", "Trip 1 Photos"),
                names(MediaPagerAdapter.photoGrid.getAdapter()));
        Host.jpeg("Pictures/Zoo/e.jpg", 20, 20, Color.YELLOW);
        long time = android.os.SystemClock.uptimeMillis();
        // A drag from y 5 down to 1200 in 25-pixel steps pulls well past the trigger distance, so
        // the layout reports refreshing.
        activity.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 25; y <= 1200; y += 25) {
            activity.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        activity.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue(activity.refreshLayout.isRefreshing());
        // On a device the end of the spinner's animation calls the listener; the host draws no
        // frames, so the test does.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout; reading it yields the listener the activity
        // set.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.refreshLayout)).onRefresh();
        Host.showAlbums(activity);
        // Beach, Camera, Trip and the new Zoo make four albums.
        assertEquals(4, MediaPagerAdapter.photoGrid.getAdapter().getCount());
    }

    private static void addCameraApp(MainActivity activity, String action) {
        // Registering an activity for the action lets intent resolution find a camera; without it
        // the camera button starts nothing, as the next test checks.
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    @Test
    public void cameraCaptureIntoDcimCameraIsCountedOnTheNextResume() throws Exception {
        // Granting before the build means MainActivity has no request to make and loads at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Host.PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = Host.showAlbums(controller.get());
        addCameraApp(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        activity.findViewById(R.id.float_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera gets a content URI rather than a file path, while cameraFile itself lies in
        // DCIM/Camera.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(Host.file("DCIM/Camera"), activity.cameraFile.getParentFile());
        // Writes a JPEG under the name the app chose, as the camera app would.
        Host.jpeg("DCIM/Camera/" + activity.cameraFile.getName(), 20, 20, Color.CYAN);
        // The screen is recreated while the camera app is in front; the result comes before it
        // resumes.
        android.os.Bundle state = new android.os.Bundle();
        // The recreated instance has only the saved Bundle and the delivered result, yet Camera
        // must count the new photo on its next load.
        controller.pause().stop().saveInstanceState(state).destroy();
        controller = Robolectric.buildActivity(MainActivity.class).create(state).start();
        activity = controller.get();
        // The result is matched to the request through the same intent the app started.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        controller.resume().visible();
        Host.showAlbums(activity);
        assertEquals(listOf("Camera 3 Photos", "Trip 1 Photos"), names(MediaPagerAdapter.photoGrid.getAdapter()));
    }

    @Test
    public void cancelledOrEmptyCapturesAreDeletedAndWithoutACameraNothingStarts() throws Exception {
        MainActivity activity = Host.launch();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.float_camera).performClick();
        // No activity handles IMAGE_CAPTURE yet, so the click starts nothing for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        addCameraApp(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        activity.findViewById(R.id.float_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        File cancelled = activity.cameraFile;
        // The target file already exists when the camera starts; a cancelled result deletes it.
        assertTrue(cancelled.exists());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.exists());
        activity.findViewById(R.id.tv_videos).performClick();
        Host.showAlbums(activity);
        addCameraApp(activity, MediaStore.ACTION_VIDEO_CAPTURE);
        activity.findViewById(R.id.float_camera).performClick();
        capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        File empty = activity.cameraFile;
        // On the video tab the target is an .mp4; an OK result that leaves it empty also deletes
        // it.
        assertTrue(empty.getName().endsWith(".mp4"));
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertFalse(empty.exists());
    }

    private static android.app.Dialog newAlbumDialog(MainActivity activity, String name) {
        // float_folder opens the name dialog and tv_done submits it; the dialog is returned so
        // callers can check it stayed open after a refused name.
        activity.findViewById(R.id.float_folder).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_album_name)).setText(name);
        dialog.findViewById(R.id.tv_done).performClick();
        return dialog;
    }

    private static NewAlbumActivity openNewAlbum(MainActivity activity) throws Exception {
        // A valid name makes MainActivity start NewAlbumActivity; the picker is ready once its
        // progressDialog exists and is hidden.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAlbumActivity.class.getName(), intent.getComponent().getClassName());
        final NewAlbumActivity picker = Robolectric.buildActivity(NewAlbumActivity.class, intent).setup().get();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.progressDialog != null && !picker.progressDialog.isShowing();
            }
        });
        Host.idle(100);
        return picker;
    }

    @Test
    public void newAlbumCopiesThePickedPhotosIntoANewFolder() throws Exception {
        MainActivity activity = Host.launch();
        newAlbumDialog(activity, "Holiday");
        NewAlbumActivity picker = openNewAlbum(activity);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        // The picker lists the three photos in a grid of three columns.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Selecting positions 0 and 2 gives a count of 2 in the title and in
        // AppConfig.selectedIndex.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("2 item selected", ((TextView) picker.findViewById(R.id.tv_title_count)).getText().toString());
        assertEquals(2, AppConfig.selectedIndex);
        // A recycled holder shows an unselected item; the count stays.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertEquals(2, AppConfig.selectedIndex);
        picker.findViewById(R.id.ll_done).performClick();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Album Created.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(picker.isFinishing());
        // Holiday receives the two copies, and a new MainActivity lists it by name between Camera
        // and Trip.
        assertEquals(2, Host.file("Holiday").listFiles().length);
        Host.showAlbums(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(listOf("Camera 2 Photos", "Holiday 2 Photos", "Trip 1 Photos"),
                names(MediaPagerAdapter.photoGrid.getAdapter()));
    }

    /**
     * The media index as Android 10 and later keep it for other apps' files: their entries can't
     * be deleted.
     */
    public static class OthersMediaStore extends MediaStoreProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Every delete fails with a SecurityException, whatever the uri.
            throw new SecurityException(uri + " is not owned by this app");
        }
    }

    @Test
    public void pickerListsPastEmptyFilesTheIndexKeepsAndTellsOfAFailedCopy() throws Exception {
        // Zero-byte files stay in the index but must be left out of the pickers: 3 photos here,
        // and 1 video later.
        Host.bytes("DCIM/Camera/empty.jpg", 0);
        Host.bytes("Movies/Clips/empty.mp4", 0);
        // Replaces the provider registered by Host.start for the rest of this test.
        Robolectric.setupContentProvider(OthersMediaStore.class, MediaStore.AUTHORITY);
        MainActivity activity = Host.launch();
        newAlbumDialog(activity, "Holiday");
        NewAlbumActivity picker = openNewAlbum(activity);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Another app removes the picked photo before Done.
        new File(AppConfig.pickerItems.get(0).getPath()).delete();
        picker.findViewById(R.id.ll_done).performClick();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Some files could not be copied!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        activity.findViewById(R.id.tv_videos).performClick();
        Host.showAlbums(activity);
        newAlbumDialog(activity, "Films");
        // Only v.mp4 is offered; empty.mp4 is skipped.
        assertEquals(1, ((RecyclerView) openNewAlbum(activity).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void newAlbumRefusesBadNamesEmptyTabsAndAnEmptyPick() throws Exception {
        Host.bytes("Movies/Clips/old.3gp", 2048);
        MainActivity activity = Host.launch();
        // A blank name, one with a slash, one with a dot and a 31-character name are all refused
        // with the dialog left open.
        for (String name : new String[]{"  ", "a/b", "a.b", "abcdefghijabcdefghijabcdefghijk"}) {
            assertTrue(newAlbumDialog(activity, name).isShowing());
            assertEquals("Please Enter Valid Name!", ShadowToast.getTextOfLatestToast());
        }
        // A DCIM folder exists at the storage root, so that name is taken.
        assertTrue(newAlbumDialog(activity, "DCIM").isShowing());
        assertEquals("Album Already Exist. Please enter another album name", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_videos).performClick();
        Host.showAlbums(activity);
        newAlbumDialog(activity, "Films");
        NewAlbumActivity picker = openNewAlbum(activity);
        // v.mp4 and old.3gp make two videos; Done with nothing selected is refused.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        picker.findViewById(R.id.ll_done).performClick();
        assertEquals("Please select atleast one item", ShadowToast.getTextOfLatestToast());

        // With no videos left after the refresh, float_folder refuses to open on the video tab.
        Host.file("Movies/Clips/v.mp4").delete();
        Host.file("Movies/Clips/old.3gp").delete();
        menu(activity, R.id.it_refresh);
        Host.showAlbums(activity);
        activity.findViewById(R.id.float_folder).performClick();
        assertEquals("Please First Add Videos!", ShadowToast.getTextOfLatestToast());
        // The same check on the photo tab after its three photos are deleted.
        activity.findViewById(R.id.tv_photos).performClick();
        Host.file("DCIM/Camera/a.jpg").delete();
        Host.file("DCIM/Camera/b.jpg").delete();
        Host.file("Pictures/Trip/c.jpg").delete();
        menu(activity, R.id.it_refresh);
        Host.showAlbums(activity);
        activity.findViewById(R.id.float_folder).performClick();
        assertEquals("Please First Add Images!", ShadowToast.getTextOfLatestToast());
    }

    private static void menu(MainActivity activity, int itemId) {
        // iv_dots opens the popup; performIdentifierAction returns true only when the item is
        // found and its action handled.
        activity.findViewById(R.id.iv_dots).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.performIdentifierAction(itemId, 0));
    }

    private static void sort(MainActivity activity, int field, int direction, String... expected) {
        menu(activity, R.id.it_sort);
        // The order is checked right after tv_ok with no waiting, so the sort must already be
        // applied when the click returns.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) dialog.findViewById(field)).setChecked(true);
        ((android.widget.RadioButton) dialog.findViewById(direction)).setChecked(true);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(listOf(expected), names(MediaPagerAdapter.photoGrid.getAdapter()));
    }

    private static void waitForNames(final List<String> expected) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rebuilds every cell on each poll and compares the whole ordered list.
                return expected.equals(names(MediaPagerAdapter.photoGrid.getAdapter()));
            }
        });
    }

    /**
     * Builds an ArrayList; List.equals compares elements in order across List implementations.
     */
    private static List<String> listOf(String... names) {
        List<String> list = new ArrayList<String>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }
}
