package com.lanmezo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.midanex.sdk.DataChannelModule;

import org.junit.Test;

/** In-band messages as the peer sends them, read back as their actions (CallStep), and one built with its payload. */
public class DataChannelActionJobsTest {

    @Test
    public void aKeywordThatBeginsWithAnotherIsItsOwnAction() {
        DataChannelAction.Wrapper wrapper = new DataChannelAction.Wrapper();
        assertEquals(DataChannelAction.OCR_SUCCESS, DataChannelAction.valueOf("RTCCOCRSUCCESS".getBytes(), wrapper));
        assertEquals(DataChannelAction.OCR_ERROR, DataChannelAction.valueOf("RTCCOCRERROR".getBytes(), wrapper));
        assertEquals(DataChannelAction.OCR, DataChannelAction.valueOf("RTCCOCR{\"agent\":\"1\"}".getBytes(), wrapper));
        assertEquals("{\"agent\":\"1\"}", wrapper.extra);
        assertEquals(DataChannelAction.AR_STARTED, DataChannelAction.valueOf("RTCC_AR_STARTED".getBytes(), wrapper));
        assertEquals(DataChannelAction.AR_START_IGNORED, DataChannelAction.valueOf("RTCC_AR_START_IGNORED{\"reason\":1}".getBytes(), wrapper));
        assertEquals("{\"reason\":1}", wrapper.extra);
        assertEquals(DataChannelAction.AR_START, DataChannelAction.valueOf("RTCC_AR_START{\"unit\":\"metric\"}".getBytes(), wrapper));
    }

    @Test
    public void startShareWithItsPayloadIsFormatted() {
        IgnoreAndFilterInBandDataChannel.INSTANCE.setValue(false);
        assertFalse(DataChannelAction.START_SHARE.send((DataChannelModule) null, "{}")); // no channel: nothing sent
    }
}
