/*
 * Tests for the picture grid and for publishing a post with pictures. Both tests grant
 * WRITE_EXTERNAL_STORAGE, open the picker by tapping the grid's first row, and feed back a
 * ClipData of PNG files that png writes. Picker requests already queued are drained first, so the
 * next one read belongs to that tap. The second test follows the post from MainActivity's publish
 * button, through the input checks and the removal of one picture, into the stub store's moments
 * map and then to the top of the NewsFragment feed.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alriren.xianbanghudong.JobHarness;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.fragment.sub.NewsFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post with pictures (J9): PublishMomentsActivity -> "publish" broadcast -> MainActivity uploads it. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest extends JobHarness {

    /**
     * Writes a blank 400×400 RGB PNG into the app's cache dir, so each picked Uri points to a real
     * image file. Calling it again with the same name overwrites the file.
     */
    private static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void withNinePicturesTappingTheLastOneOpensNoPicker() throws Exception {
        login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishMomentsActivity p = Robolectric.buildActivity(PublishMomentsActivity.class).setup().get();
        RecyclerView grid = p.findViewById(R.id.picture_rv);
        while (shadowOf(p).getNextStartedActivityForResult() != null) ;
        click(row(grid, 0).findViewById(R.id.picture_iv));
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        // The clip starts with one item from newRawUri, and the loop adds eight more, so nine
        // pictures come back.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png("p0.png")));
        for (int i = 1; i < 9; i++) clip.addItem(new ClipData.Item(Uri.fromFile(png("p" + i + ".png"))));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // With nine pictures the grid holds 9 items and no extra row. With three pictures, below,
        // it holds 4.
        assertEquals(9, grid.getAdapter().getItemCount());
        click(rowAtAdapterPosition(grid, 8).findViewById(R.id.picture_iv));
        // Tapping the ninth picture must not start another picker.
        assertNull(shadowOf(p).getNextStartedActivityForResult());
    }

    @Test
    public void postWithPicturesIsUploadedAndShowsInTheFeed() throws Exception {
        login("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The publish button exists only after MainActivity's tabs have loaded, so the test waits
        // for it.
        waitFor(() -> main.findViewById(R.id.publish_tv) != null);
        click(main.findViewById(R.id.publish_tv));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishMomentsActivity.class.getName(), open.getComponent().getClassName());
        PublishMomentsActivity p = Robolectric.buildActivity(PublishMomentsActivity.class, open).setup().get();
        Store st = server.store();
        int before = st.moments.size();

        // too little text is refused before anything is sent
        click(p.findViewById(R.id.publish_ll));
        // With the text empty, the first tap only shows the fill-in tip.
        assertEquals(p.getString(R.string.inputNotFillTips), ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.publish_details_et)).setText("abcd");
        click(p.findViewById(R.id.publish_ll));
        // Four characters are still refused, this time with the length tip, and the screen stays
        // open.
        assertEquals(p.getString(R.string.descriptionLengthTips), ShadowToast.getTextOfLatestToast());
        assertTrue(!p.isFinishing());

        // three pictures come back from the picker; one is removed again
        RecyclerView grid = p.findViewById(R.id.picture_rv);
        while (shadowOf(p).getNextStartedActivityForResult() != null) ;
        click(row(grid, 0).findViewById(R.id.picture_iv));
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("b.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("c.png"))));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Three pictures plus one more row make 4 items. Deleting row 1 leaves 3.
        assertEquals(4, grid.getAdapter().getItemCount());
        click(row(grid, 1).findViewById(R.id.delete_ll));
        assertEquals(3, grid.getAdapter().getItemCount());

        // This radio choice is tied to the stored post, whose status is checked below as "1".
        click(p.findViewById(R.id.publish_connotation_rb));
        ((EditText) p.findViewById(R.id.publish_details_et)).setText("今天天气真好，出去走走");
        click(p.findViewById(R.id.publish_ll));
        assertTrue(p.isFinishing());
        waitFor(() -> st.moments.size() == before + 1);
        Store.Rec post = null;
        // The loop keeps the last record the map yields and treats it as the new post.
        for (Store.Rec m : st.moments.values()) post = m;
        assertEquals("今天天气真好，出去走走", post.s("notice"));
        assertEquals("1", post.s("status"));
        assertEquals("1", post.s("userid"));
        // Two images are uploaded because one of the three picked pictures was removed.
        assertEquals(2, post.list("images").size());
        // The success toast is awaited separately because it can arrive after the record is
        // already stored.
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        // the post then heads the 小酒馆 feed
        NewsFragment news = null;
        // the feed is a page of the home tab's pager, held by the tab's own fragment manager
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) if (page instanceof NewsFragment) news = (NewsFragment) page;
        }
        ((SmartRefreshLayout) news.getView().findViewById(R.id.refresh_srl)).autoRefresh();
        RecyclerView rv = news.getView().findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("今天天气真好，出去走走", ((TextView) row(rv, 0).findViewById(R.id.moments_card_content_tv)).getText().toString());
    }
}
