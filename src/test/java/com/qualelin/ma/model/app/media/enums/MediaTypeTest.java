package com.qualelin.ma.model.app.media.enums;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaTypeTest {

    @Test
    public void parsesTypeFromFileExtensionIgnoringCase() {
        assertEquals(MediaType.VIDEO, MediaType.parseByFile("clip.MP4"));
        assertEquals(MediaType.VIDEO, MediaType.parseByFile("a.3gp"));
        assertEquals(MediaType.VOICE, MediaType.parseByFile("rec.amr"));
        assertEquals(MediaType.VOICE, MediaType.parseByFile("rec.Mp3"));
        assertEquals(MediaType.PHOTO, MediaType.parseByFile("IMG_1.JPEG"));
        assertEquals(MediaType.UNKNOW, MediaType.parseByFile("notes.txt"));
    }

    @Test
    public void parsesTypeFromNameAndIdAndRoundTripsThroughToString() {
        assertEquals(MediaType.VOICE, MediaType.parseByType("Voice"));
        assertEquals(MediaType.UNKNOW, MediaType.parseByType("sound"));
        assertEquals(MediaType.VIDEO, MediaType.parseByType(2));
        assertEquals(MediaType.UNKNOW, MediaType.parseByType(7));
        for (MediaType t : MediaType.values()) {
            assertEquals(t, MediaType.parseByType(t.toString()));
        }
    }

    @Test
    public void intentTypeMatchesMediaKind() {
        assertEquals("image/*", MediaType.PHOTO.getIntentType());
        assertEquals("audio/*", MediaType.VOICE.getIntentType());
        assertEquals("video/*", MediaType.VIDEO.getIntentType());
        assertEquals("", MediaType.UNKNOW.getIntentType());
    }
}
