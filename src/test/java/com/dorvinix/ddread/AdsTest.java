/*
 * Drives the ad platform views and the rewardVideo method through DartSide and checks two things:
 * the answers sent back, and the adTrace maps that arrive on the event channel. Each test builds
 * its own MainActivity. Trace checks compare whole lists, so the number, order and exact content
 * of the events all matter. Time-based steps rely on DartSide.idleFor to advance the main looper
 * clock.
 */
package com.dorvinix.ddread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dorvinix.ddread.channel.EventStreamHandler;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Map.of equality means an extra or missing key in a sent event fails the assertion; bookId
     * and chapterId are fixed to b1 and c1 to match the arguments the tests pass.
     */
    private static Map<String, String> trace(String action, String type, String position) {
        return Map.of("evtName", "adTrace", "action", action, "type", type,
                "bookId", "b1", "chapterId", "c1", "position", position);
    }

    /**
     * rewardAmount is an Integer among string values, and codeId varies per test; an unknown slot
     * id drives the load-failure path.
     */
    private static Map<String, Object> rewardVideo(String codeId) {
        Map<String, Object> args = new HashMap<>(Map.of("userId", "u1", "bookId", "b1", "chapterId", "c1",
                "bookName", "Book", "rewardName", "coin", "rewardExtra", "x", "rewardAmount", 5));
        args.put("codeId", codeId);
        return args;
    }

    @Test
    public void feedViewShowsRenderedAdAndTracesShowAndClick() {
        DartSide dart = new DartSide();
        dart.listen(true);
        PlatformView feed = dart.createView("TTadFeedView", Map.of("posId", "945001", "width", "300",
                "height", "150", "bookId", "b1", "chapterId", "c1"));
        ViewGroup container = (ViewGroup) feed.getView();
        // Exactly one child means the rendered ad was added to the container during createView's
        // idle.
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        // Compared after the click, so the list must hold exactly these two events in this order,
        // both carrying the slot id as position.
        assertEquals(List.of(trace("1", "2", "945001"), trace("2", "2", "945001")), dart.events);
        // Cancels the stream so events sent by later tests do not land in this list.
        dart.listen(false);
    }

    @Test
    public void feedViewNeedsWidthAndHeight() {
        DartSide dart = new DartSide();
        // Without height, creation fails with NullPointerException; a non-numeric width fails with
        // NumberFormatException. createView does not catch either.
        assertThrows(NullPointerException.class,
                () -> dart.createView("TTadFeedView", Map.of("posId", "945001", "width", "300")));
        assertThrows(NumberFormatException.class,
                () -> dart.createView("TTadFeedView", Map.of("posId", "945001", "width", "wide", "height", "150")));
    }

    @Test
    public void bannerViewShowsRenderedAdUntilDisposed() {
        PlatformView banner = new DartSide().createView("TTadBannerView",
                Map.of("posId", "945002", "width", "320", "height", "50"));
        ViewGroup container = (ViewGroup) banner.getView();
        assertEquals(1, container.getChildCount());
        // dispose must empty the container again, leaving zero children.
        banner.dispose();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoAnswersTrueOnceAfterVerifyAndTracesShowClickVerify() {
        DartSide dart = new DartSide();
        dart.listen(true);
        dart.call("rewardVideo", rewardVideo("945003"));
        // The reward video shows in a dialog, so its decor view is the root that click searches
        // for labels.
        View video = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DartSide.click(video, "奖励视频");
        // Advancing the clock 5000 ms without closing must not produce an answer yet.
        DartSide.idleFor(5000);
        assertTrue(dart.answers.isEmpty());
        // Closing twice still yields a single true, so the result is answered only once.
        DartSide.click(video, "关闭");
        DartSide.click(video, "关闭");
        assertEquals(List.of(true), dart.answers);
        assertEquals(List.of(trace("10", "1", "945003"), trace("11", "1", "945003"), trace("12", "1", "945003")),
                dart.events);
        dart.listen(false);
    }

    @Test
    public void rewardVideoAnswersFalseAfterSkip() {
        DartSide dart = new DartSide();
        dart.call("rewardVideo", rewardVideo("945003"));
        View video = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Skipping, then waiting and closing answers false instead of true.
        DartSide.click(video, "跳过");
        DartSide.idleFor(5000);
        DartSide.click(video, "关闭");
        assertEquals(List.of(false), dart.answers);
    }

    @Test
    public void rewardVideoAnswersFalseWhenItFailsToLoad() {
        DartSide dart = new DartSide();
        // An unknown slot answers false during the call's own idle, with no dialog to dismiss.
        dart.call("rewardVideo", rewardVideo("no-such-slot"));
        assertEquals(List.of(false), dart.answers);
    }

    @Test
    public void eventsReachDartOnlyWhileItListens() {
        DartSide dart = new DartSide();
        dart.listen(true);
        // sendEvent is static, and only events sent between onListen and onCancel reach the sink.
        EventStreamHandler.sendEvent(Map.of("evtName", "first"));
        dart.listen(false);
        EventStreamHandler.sendEvent(Map.of("evtName", "second"));
        assertEquals(List.of(Map.of("evtName", "first")), dart.events);
    }
}
