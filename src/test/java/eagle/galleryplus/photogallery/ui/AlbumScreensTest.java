/*
 * Robolectric tests of the album screens, driven through their views: opening albums from the main
 * grids, search, sort, grid sizes, refresh, select-all, delete and video durations. setUp lays out
 * two Camera photos with different modification times, one Trip photo and one Clips video. The
 * private helpers tap cells, read every grid cell as its joined texts, drive the popup menu and
 * sort dialog, and wait through Host.waitFor until the grid or the latest toast matches. The
 * asserted orders therefore rest on the names, sizes and times set here.
 */
package eagle.galleryplus.photogallery.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import eagle.galleryplus.photogallery.R;
import unnamed.AppConfig;
import unnamed.MediaPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    @Before
    public void setUp() throws Exception {
        Host.start(true);
        // a gets the later timestamp and b the earlier, which the date sorts below rely on.
        Host.jpeg("DCIM/Camera/a.jpg", 40, 30, Color.BLUE).setLastModified(1700000000000L);
        Host.jpeg("DCIM/Camera/b.jpg", 40, 30, Color.GREEN).setLastModified(1600000000000L);
        Host.jpeg("Pictures/Trip/c.jpg", 30, 40, Color.RED);
        Host.bytes("Movies/Clips/v.mp4", 2048);
    }

    /**
     * Taps the album cell at position on the main screen and returns the intent it starts.
     */
    private static Intent tapAlbum(MainActivity main, GridView grid, int position) {
        // Cleared first so the returned intent can only be one that this tap started.
        shadowOf(main).clearNextStartedActivities();
        Host.idle(100);
        ((ViewGroup) grid.getChildAt(position)).getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The texts each cell of the grid shows, cell by cell.
     */
    private static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh view for every adapter item, so cells
            // off screen are read too. Texts are joined with single spaces, as in "1:05 v", and an
            // empty grid gives an empty list.
            List<String> texts = Host.texts(grid.getAdapter().getView(i, null, grid));
            StringBuilder cell = new StringBuilder();
            for (String text : texts) {
                cell.append(cell.length() == 0 ? "" : " ").append(text);
            }
            cells.add(cell.toString());
        }
        return cells;
    }

    private static void waitForCells(final GridView grid, final String... expected) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no expected texts this waits for an empty grid.
                return Arrays.asList(expected).equals(cells(grid));
            }
        });
    }

    private static void menu(View dots, int itemId) {
        dots.performClick();
        // Asserts the item was handled, so a missing id fails here and not later.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0));
    }

    private static void deleteAll(Menu menu) {
        menu.performIdentifierAction(R.id.it_select_all, 0);
        deleteChecked(menu);
    }

    private static void deleteChecked(Menu menu) {
        menu.performIdentifierAction(R.id.it_delete, 0);
        // The confirmation is the latest dialog; pressing its positive button runs the delete.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The grid is laid out before the delete runs.
        Host.idle(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void albumTapShowsItsPhotosAndAPhotoTapOpensTheViewer() throws Exception {
        MainActivity main = Host.launch();
        // Position 0 of the photo album grid must be Camera.
        Intent intent = tapAlbum(main, MediaPagerAdapter.photoGrid, 0);
        assertEquals("Camera", intent.getStringExtra("name"));
        PhotosActivity photos = Host.openPhotos(intent);
        // Names show without their extension, a before b.
        assertEquals(Arrays.asList("a", "b"), cells(photos.gridView));
        // Tapping the second cell must send b's path, position 1, the album total of 2 and an
        // empty search text.
        photos.gridView.performItemClick(photos.gridView.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(photos).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Host.file("DCIM/Camera/b.jpg").getPath(), viewer.getStringExtra("path"));
        assertEquals("Camera", viewer.getStringExtra("album_name"));
        assertEquals("", viewer.getStringExtra("et_search"));
        assertEquals(2, viewer.getIntExtra("total_image", 0));
        assertEquals(1, viewer.getIntExtra("position", 0));
    }

    @Test
    public void photosSearchSortSizesAndRefresh() throws Exception {
        // big holds only 300 KB of bytes and the oldest time, so it is the largest by size and
        // first by date ascending.
        Host.bytes("DCIM/Camera/big.jpg", 300 * 1024).setLastModified(1500000000000L);
        final PhotosActivity photos = Host.openPhotos(Host.album(PhotosActivity.class, "Camera"));
        assertEquals(Arrays.asList("a", "b", "big"), cells(photos.gridView));
        // "bi" leaves only big; "zzz" leaves nothing and shows the not-found text; the clear
        // button brings back all three.
        photos.searchEdit.setText("bi");
        waitForCells(photos.gridView, "big");
        photos.searchEdit.setText("zzz");
        waitForCells(photos.gridView);
        assertEquals(View.VISIBLE, photos.notFoundView.getVisibility());
        assertEquals("Photo Not Found!", photos.notFoundView.getText().toString());
        photos.findViewById(R.id.iv_clear).performClick();
        waitForCells(photos.gridView, "a", "b", "big");

        View dots = photos.findViewById(R.id.iv_dots);
        sort(dots, R.id.rb_size, R.id.rb_dsc);
        assertEquals("big", cells(photos.gridView).get(0));
        sort(dots, R.id.rb_date, R.id.rb_asc);
        // Date ascending runs oldest first: big, b, a.
        assertEquals(Arrays.asList("big", "b", "a"), cells(photos.gridView));
        sort(dots, R.id.rb_name, R.id.rb_dsc);
        // Name descending also gives big, b, a, since "big" sorts after "b".
        assertEquals(Arrays.asList("big", "b", "a"), cells(photos.gridView));
        sort(dots, R.id.rb_size, R.id.rb_asc);
        assertEquals("big", cells(photos.gridView).get(2));

        int[] sizes = {R.id.it_size1, R.id.it_size2, R.id.it_size3, R.id.it_size4, R.id.it_size5, R.id.it_size6};
        // The six size items give 1, 2, 2, 3, 3 and 4 columns, and item i stores i + 1 as the
        // saved grid setting.
        int[] columns = {1, 2, 2, 3, 3, 4};
        for (int i = 0; i < sizes.length; i++) {
            menu(dots, sizes[i]);
            Host.idle(100);
            assertEquals(columns[i], photos.gridView.getNumColumns());
            assertEquals(i + 1, AppConfig.getPage2Setting(photos, AppConfig.gridPage2Key, 0));
        }

        // The refresh finds the new photo and applies the kept size order again.
        Host.jpeg("DCIM/Camera/d.jpg", 20, 20, Color.CYAN);
        // d is a small 20x20 JPEG, so with size ascending still in force big lands last of the
        // four cells.
        menu(dots, R.id.it_refresh);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cells(photos.gridView).size() == 4;
            }
        });
        assertEquals("big", cells(photos.gridView).get(3));
    }

    @Test
    public void selectAllAndDeleteEmptiesTheAlbumAndRemovesItsFolderUnlessCamera() throws Exception {
        PhotosActivity trip = Host.openPhotos(Host.album(PhotosActivity.class, "Trip"));
        // Once the only photo is deleted, its folder must be gone too and the screen must finish.
        trip.gridView.setItemChecked(0, true);
        deleteAll(trip.menu);
        waitForToast("Photo deleted successfully");
        assertFalse(Host.file("Pictures/Trip/c.jpg").exists());
        assertFalse(Host.file("Pictures/Trip").exists());
        assertTrue(trip.isFinishing());

        PhotosActivity camera = Host.openPhotos(Host.album(PhotosActivity.class, "Camera"));
        camera.gridView.setItemChecked(1, true);
        // One of the two photos is checked before select-all; afterwards both are deleted, but the
        // Camera folder must remain.
        assertEquals(1, camera.gridView.getCheckedItemCount());
        deleteAll(camera.menu);
        waitForToast("Photo deleted successfully");
        assertFalse(Host.file("DCIM/Camera/a.jpg").exists());
        assertFalse(Host.file("DCIM/Camera/b.jpg").exists());
        assertTrue(Host.file("DCIM/Camera").exists());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void selectAllWhileSearchingTakesAndDeletesOnlyTheShownPhotos() throws Exception {
        PhotosActivity camera = Host.openPhotos(Host.album(PhotosActivity.class, "Camera"));
        camera.searchEdit.setText("b");
        waitForCells(camera.gridView, "b");
        camera.gridView.setItemChecked(0, true);
        // Select-all while filtered must check only the one photo shown, so a survives the delete.
        camera.menu.performIdentifierAction(R.id.it_select_all, 0);
        assertEquals(1, camera.gridView.getCheckedItemCount());
        deleteChecked(camera.menu);
        waitForToast("Photo deleted successfully");
        assertFalse(Host.file("DCIM/Camera/b.jpg").exists());
        assertTrue(Host.file("DCIM/Camera/a.jpg").exists());
    }

    @Test
    public void aSearchLeftBehindMisleadsNeitherSelectAllNorATapOnTheFullGrid() throws Exception {
        Host.bytes("Movies/Clips/w.mp4", 2048).setLastModified(1500000000000L);
        VideosActivity videos = Host.openVideos(Host.album(VideosActivity.class, "Clips"));
        videos.findViewById(R.id.iv_search).performClick();
        videos.searchInput.setText("w");
        waitForCells(videos.gridView, "w");
        videos.gridView.setItemChecked(0, true);
        videos.optionsMenu.performIdentifierAction(R.id.it_select_all, 0);
        assertEquals(1, videos.gridView.getCheckedItemCount());
        videos.optionsMenu.performIdentifierAction(R.id.it_select_all, 0);
        // The text stays in the search box; a size from the menu shows every video again.
        menu(videos.findViewById(R.id.iv_dots), R.id.it_size2);
        Host.idle(100);
        // The size change shows the full grid even though the search box still holds "w".
        assertEquals(Arrays.asList("v", "w"), cells(videos.gridView));
        // Cell 0 of the full grid must open v, not w, which was cell 0 while searching.
        videos.gridView.performItemClick(videos.gridView.getChildAt(0), 0, 0);
        assertEquals(Host.file("Movies/Clips/v.mp4").getPath(), shadowOf(videos).getNextStartedActivity().getStringExtra("Video URL"));
    }

    @Test
    public void videoAlbumShowsDurationsAndATapPlaysTheVideo() throws Exception {
        // The shadow retriever reports 65000 ms for v, which the cell shows as 1:05 before the
        // name.
        ShadowMediaMetadataRetriever.addMetadata(Host.file("Movies/Clips/v.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        MainActivity main = Host.launch();
        // Switches the main screen to its video albums before the video grid is tapped.
        main.findViewById(R.id.tv_videos).performClick();
        Host.showAlbums(main);
        Intent intent = tapAlbum(main, MediaPagerAdapter.videoGrid, 0);
        assertEquals(VideosActivity.class.getName(), intent.getComponent().getClassName());
        VideosActivity videos = Host.openVideos(intent);
        assertEquals(Arrays.asList("1:05 v"), cells(videos.gridView));
        videos.gridView.performItemClick(videos.gridView.getChildAt(0), 0, 0);
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Host.file("Movies/Clips/v.mp4").getPath(), player.getStringExtra("Video URL"));
        assertEquals("", player.getStringExtra("et_search"));
    }

    @Test
    public void videoSearchAndDeletingTheLastVideo() throws Exception {
        VideosActivity videos = Host.openVideos(Host.album(VideosActivity.class, "Clips"));
        videos.searchInput.setText("zzz");
        waitForCells(videos.gridView);
        // noVideosText is a static field of VideosActivity and is read here directly.
        assertEquals("Video Not Found!", VideosActivity.noVideosText.getText().toString());
        videos.searchInput.setText("");
        waitForCells(videos.gridView, "v");
        videos.gridView.setItemChecked(0, true);
        deleteAll(videos.optionsMenu);
        waitForToast("Video deleted successfully");
        // Deleting the album's last video removes its folder and closes the screen.
        assertFalse(Host.file("Movies/Clips").exists());
        assertTrue(videos.isFinishing());
    }

    private static void waitForToast(final String text) throws Exception {
        // Hands Host.waitFor a check that the most recent toast's text equals text exactly; an
        // earlier toast with that text no longer counts once a later one appears.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void sort(View dots, int field, int direction) {
        menu(dots, R.id.it_sort);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) dialog.findViewById(field)).setChecked(true);
        ((android.widget.RadioButton) dialog.findViewById(direction)).setChecked(true);
        // Both radio buttons are checked before OK, so the one tap applies the field and the
        // direction together.
        dialog.findViewById(R.id.tv_ok).performClick();
    }
}
