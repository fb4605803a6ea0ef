package com.belvitec.innotechgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.belvitec.innotechgamesdk.download.ProgressBean;
import com.belvitec.innotechgamesdk.download.UploadProgressHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import support.Host;

/** DateUtil's helpers and the upload progress handler (the download's runs in LoginScreensTest's update download). */
@RunWith(RobolectricTestRunner.class)
public class DateAndProgressTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final List<String> seen = new ArrayList<>();

    @Test
    public void dateHelpersReportTheDatesTheyAreGiven() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(DateUtil.isToday(now) && DateUtil.isThisMonth(now) && DateUtil.isThisWeek(now));
        assertFalse(DateUtil.isToday(now - 2 * DAY));
        assertFalse(DateUtil.isThisMonth(now - 40 * DAY));
        assertFalse(DateUtil.isThisWeek(now - 8 * DAY));
        assertFalse("the same week a year ago", DateUtil.isThisWeek(now - 52 * 7 * DAY));

        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(weekday == Calendar.SUNDAY ? 7 : weekday - 1, DateUtil.getCurrentDay());
        assertEquals(-1, DateUtil.compareTimeByNow("00:00"));
        assertEquals(-2, DateUtil.compareTimeByNow("noon"));

        Date date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2015-02-26 09:30");
        assertEquals("2015-02-26", DateUtil.DateToString(date, null));
        assertEquals(DateUtil.getCurrentDateString(), DateUtil.getCurrentDateString(null));
        assertEquals("02月26日", DateUtil.changeDateFormatToMonthDayCh("2015-02-26"));
        assertEquals("02/26", DateUtil.changeDateFormatToMonthDay("2015-02-26"));
        assertEquals("星期四", DateUtil.dayForWeek("2015-02-26"));
        assertEquals("", DateUtil.numberForWeek("8"));
        assertTrue(DateUtil.moreThanAWeek("2015/02/01 00:00", "2015/02/08 00:01"));
        assertFalse(DateUtil.moreThanAWeek("2015/02/01 00:00", "2015/02/08 00:00"));
    }

    @Test
    public void uploadProgressIsReportedOnTheMainThread() throws Exception {
        var upload = new UploadProgressHandler() {
            void send(long progress, long total, boolean done) {
                sendMessage(new ProgressBean(progress, total, done));
            }

            @Override
            protected void onProgress(long progress, long total, boolean done) {
                record("up", progress, total, done);
            }
        };
        Thread uploader = new Thread(() -> {
            upload.send(4096, 10240, false);
            upload.send(10240, 10240, true);
        });
        uploader.start();
        uploader.join();
        Host.idle();
        assertEquals(List.of("up 4096/10240 main", "up 10240/10240 done main"), seen);
    }

    private void record(String kind, long progress, long total, boolean done) {
        seen.add(kind + " " + progress + "/" + total + (done ? " done" : "")
                + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
    }
}
