/*
 * Drives modules.Swipe.Reader against the simulated swipe folder, putting files there through
 * SwipeReaderTest's swipe helper. This object is both data and event handler: each data callback
 * queues its item kind together with its bytes, and next takes items off the queue until one of
 * the kind asked for turns up. setUp creates the folder and initialises the reader for every test,
 * and tearDown shuts it down. The decoder test builds each item straight from bytes.
 */
package com.quaranix.readers.modules.Swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import brineDor.SwipeReaderTest;

import com.quaranix.readers.DataFormat;
import com.quaranix.readers.ErrorCode;
import com.quaranix.readers.FullPage.EventCode;
import com.quaranix.readers.FullPage.EventHandler;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The simulated swipe reader's heads and decoders, through modules.Swipe.Reader. */
public class SwipeDeviceTest implements DataHandler, EventHandler
{
	/**
	 * Each entry is a pair: the SwipeItem, then its data bytes.
	 */
	private final BlockingQueue<Object[]> prItems = new LinkedBlockingQueue<Object[]>();

	public void OnSwipeReaderData(SwipeItem aItem, DataFormat aFormat, int aLength, byte[] aData)
	{
		prItems.add(new Object[] { aItem, aData });
	}

	public void OnFullPageReaderEvent(EventCode aEvent)
	{
	}

	/** The bytes of the next item of the kind asked, or null when none comes. */
	byte[] next(SwipeItem aItem) throws Exception
	{
		// Items of other kinds are skipped, and each poll waits up to 3 seconds, so a missing item
		// costs that long before null comes back.
		for (Object[] lItem = prItems.poll(3, TimeUnit.SECONDS); lItem != null; lItem = prItems.poll(3, TimeUnit.SECONDS))
		{
			if (lItem[0] == aItem)
			{
				return (byte[]) lItem[1];
			}
		}
		return null;
	}

	@Before
	public void setUp() throws Exception
	{
		new File(System.getenv("READER_SWIPE_DIR")).mkdirs();
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.Initialise(this, this));
	}

	@After
	public void tearDown()
	{
		Reader.Shutdown();
	}

	@Test
	public void cardTypeFollowsTheTracks() throws Exception
	{
		// A bank card's tracks 1 and 2, a track 2 starting 636014, three empty tracks, and a lone
		// track 1.
		String[] lSwipes = { "%B4111111111111111^DOE/JOHN^2512?\n;4111111111111111=2512?", ";?\n;636014123456789=2512?",
				"%?\n;?\n;?", "%A123?" };
		byte[] lExpected = { MagtekMsrProtocolCardType.ISO_ABA, MagtekMsrProtocolCardType.AAMVA, MagtekMsrProtocolCardType.BLANK,
				MagtekMsrProtocolCardType.OTHER };
		for (int lLoop = 0; lLoop < lSwipes.length; lLoop++)
		{
			SwipeReaderTest.swipe("card" + lLoop + ".msr", lSwipes[lLoop]);
			// The card type is the first byte of the MAGMSR_DATA item.
			assertEquals(lExpected[lLoop], next(SwipeItem.MAGMSR_DATA)[0]);
		}
	}

	@Test
	public void deviceControlRejectsAnUnknownDeviceAndADisabledHeadDropsItsSwipe() throws Exception
	{
		// SMARTCARD is refused as a device to enable, and a buzzer duration of -1 is rejected.
		assertEquals(ErrorCode.ERROR_SW_COMMAND_PARAMETER_INVALID, Reader.RTE_EnableDevice(RTEProtocolDeviceType.SMARTCARD));
		assertEquals(ErrorCode.ERROR_SW_COMMAND_PARAMETER_INVALID, Reader.RTE_OperateBuzzer(RTEProtocolBuzzerTone.PLAIN, -1));
		// With the MSR head disabled, the swipe yields no MSR_DATA, yet its file is still taken
		// from the folder.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.RTE_DisableDevice(RTEProtocolDeviceType.MSR));
		SwipeReaderTest.swipe("dropped.msr", "%B1?");
		assertNull(next(SwipeItem.MSR_DATA));
		assertFalse(new File(System.getenv("READER_SWIPE_DIR"), "dropped.msr").exists());
		// Resetting the whole device turns the head back on, so the next swipe is read, with track
		// 1 losing its % and ?.
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.RTE_ResetDevice(RTEProtocolDeviceType.DEVICE));
		SwipeReaderTest.swipe("read.msr", "%B2?");
		assertEquals("B2", Reader.ConstructMsrData(next(SwipeItem.MSR_DATA)).Track1);
		// After Shutdown, device calls report ERROR_NOT_INITIALISED, and initialising again leaves
		// a reader for tearDown to shut down.
		Reader.Shutdown();
		assertEquals(ErrorCode.ERROR_NOT_INITIALISED, Reader.RTE_EnableDevice(RTEProtocolDeviceType.OCR));
		Reader.Initialise(this, this);
	}

	@Test
	public void inquiryAndDataToSend() throws Exception
	{
		// With no swipe yet, there is no data to inquire about.
		assertEquals(ErrorCode.ERROR_SW_NO_SERIAL_DATA, Reader.RTE_Inquire(RTEProtocolDeviceType.OCR, RTEProtocolTrackValue.NONE));
		SwipeReaderTest.swipe("card.msr", "%B4111?\n;4111=2512?");
		// Waits until the swipe has been read before inquiring.
		next(SwipeItem.MAGMSR_DATA);
		assertEquals(ErrorCode.NO_ERROR_OCCURRED, Reader.RTE_Inquire(RTEProtocolDeviceType.MSR, RTEProtocolTrackValue.TRACK_TWO));
		// Track two comes back as RTE_DATA without its ; and ? sentinels.
		assertEquals("4111=2512", new String(next(SwipeItem.RTE_DATA)));
		DataToSend lDataToSend = new DataToSend();
		// With puAAMVA 0, the licence text passes through unchanged as a PDF417 barcode item.
		lDataToSend.puAAMVA = 0;
		Reader.SetDataToSend(lDataToSend);
		SwipeReaderTest.swipe("licence.pdf417", SwipeReaderTest.AAMVA_LICENCE);
		assertEquals(SwipeReaderTest.AAMVA_LICENCE, new String(next(SwipeItem.SWIPE_BARCODE_PDF417)));
		lDataToSend.puAAMVA = 1;
		Reader.SetDataToSend(lDataToSend);
		// 5 is set only to show that GetDataToSend overwrites it with the stored 1.
		lDataToSend.puAAMVA = 5;
		Reader.GetDataToSend(lDataToSend);
		assertEquals(1, lDataToSend.puAAMVA);
	}

	@Test
	public void decodersReadTheirItems() throws Exception
	{
		// Tracks are split at newlines, and each loses its start char and its closing ?.
		MsrData lMsr = Reader.ConstructMsrData("%B4111^DOE/JOHN?\n;4111=2512?\n+99?".getBytes());
		assertEquals("B4111^DOE/JOHN", lMsr.Track1);
		assertEquals("4111=2512", lMsr.Track2);
		assertEquals("99", lMsr.Track3);
		// The PDF417 and Code39 texts lose their trailing line endings.
		assertEquals("PDF TEXT", Reader.ConstructSwipeBarcodePDF417Data("PDF TEXT\n".getBytes()).DataField);
		assertEquals("CODE128", Reader.ConstructSwipeBarcodeCode128Data("CODE128".getBytes()).DataField);
		assertEquals("CODE39", Reader.ConstructSwipeBarcodeCode39Data("CODE39\r\n".getBytes()).DataField);
		// Blocks are split at ^ and tracks at newlines, and blocks or tracks absent from the text
		// are null.
		AtbData lAtb = Reader.ConstructAtbData("A^B^C\nD".getBytes());
		assertEquals("C", lAtb.Track1.Block3);
		assertEquals("D", lAtb.Track2.Block1);
		assertNull(lAtb.Track2.Block2);
		assertNull(lAtb.Track3);
		// Two codelines, the longer, "L8989?", being 6 columns wide, of which 5 are recognised
		// because the ? is not counted.
		RTEQAData lQa = Reader.ConstructRTEQAData("P<UTO\nL8989?".getBytes());
		assertEquals(2, lQa.CodelineCount);
		assertEquals(6, lQa.ColumnCount);
		assertEquals(5, lQa.Line2.RecognisedCount);
	}
}
