/*
 * Time helpers for the recorder: a timestamp string used to name new files, a millisecond-to-mm:ss
 * formatter for the playback position, and a track-length label read from an MP3 header with
 * jaudiotagger.
 */
package com.qualelin.ma.model.app.media.recorder;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class TimeUtil {

    public static String getFormatDate(String format) {
        // Uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 把毫秒换成时间格式
     */
    @SuppressLint("DefaultLocale")
    public static String toTime(int time) {
        // Keeps whole seconds only, and minutes wrap at 60: 3725000 ms gives 3725 s, minute 62
        // wrapped to 2, and "02:05".
        time /= 1000;
        int minute = time / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    // 获取文件播放的时间 返回String
    public static String getduration(File file) {
        // A failed read yields -1, clamped to 0 so the label shows 00:00. durationHours holds the
        // minutes part and durationMins the seconds, each zero-padded; 3725 s gives "1:02:05", 65
        // s gives "01:05".
        int duration = Math.max(0, getMp3TrackLength(file));
        int durationHour = duration / 3600;
        String durationHours, durationMins, durationSecs;
        durationHours = "" + ((duration % 3600) / 60);
        durationMins = "" + duration % 60;
        if (durationHours.length() == 1) {
            durationHours = "0" + durationHours;
        }
        if (durationMins.length() == 1) {
            durationMins = "0" + durationMins;
        }
        String minute = "";
        if (durationHour > 0) {
            minute += durationHour + ":" + durationHours;
        } else {
            minute = durationHours;
        }
        return minute + ":" + durationMins;
    }

    public static int getMp3TrackLength(File file) {

        int mp3TrackLength = -1;
        try {
            // Any failure, including a file that is not MP3, is caught and yields -1; the length
            // is in whole seconds.
            MP3File f = (MP3File) AudioFileIO.read(file);
            MP3AudioHeader audioHeader = (MP3AudioHeader) f.getAudioHeader();
            mp3TrackLength = audioHeader.getTrackLength();
        } catch (Exception e) {
        }
        return mp3TrackLength;
    }

}
