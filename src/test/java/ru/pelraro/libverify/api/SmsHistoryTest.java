/*
 * Drives the SMS history adapters under Robolectric by broadcasting fake incoming SMS built as raw
 * PDUs, then checks the dialog list and the per-sender message list. Work moves between the
 * library's message-handler looper and the main looper, so sms and every test step end with
 * settle, which idles both loopers. The test checks dialog order and the last text of each dialog.
 * It also checks that the name is bold and that the bold clears once the dialogs register again.
 * It covers messages loading in a first page of 50, and a new SMS emptying both lists until they
 * reload.
 */
package ru.pelraro.libverify.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Telephony;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.libverify.R;
import ru.pelraro.libverify.notifications.sms.SmsAdapter;
import ru.pelraro.libverify.notifications.sms.SmsDialogAdapter;

@RunWith(RobolectricTestRunner.class)
public class SmsHistoryTest {
    private Application app;
    private VerificationApi2 api;
    private FrameLayout parent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        api = VerificationApi2.getInstance(app);
        parent = new FrameLayout(app);
    }

    /** The platform's SMS-received broadcast: one SMS-DELIVER PDU, UCS-2 text. */
    private void sms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0, 4, (byte) from.length(), (byte) 0x81}, 0, 4);
        // Packs the sender's digits two per byte, low nibble first; with an odd count, the last
        // high nibble is 0xF. For 15550001111 (11 digits) this gives 6 bytes, the last being 0xF1.
        for (int i = 0; i < from.length(); i += 2) {
            pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
        }
        // The text is UTF-16 big-endian, so "hello" takes 10 bytes. The byte count is written with
        // write(int), which keeps only its low 8 bits.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(new byte[] {0, 8, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0}, 0, 9);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        settle();
    }

    /** Runs the library's thread and the adapters' main thread until both are idle. */
    private void settle() {
        // Three rounds, because work on one looper can post to the other; the last main-looper
        // idle runs whatever the final library round posted.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idle();
            shadowOf(api.messageHandler.getLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
    }

    private TextView dialogRow(SmsDialogAdapter adapter, int position, int id) {
        return adapter.getView(position, null, parent).findViewById(id);
    }

    private boolean bold(SmsDialogAdapter adapter, int position) {
        Typeface typeface = dialogRow(adapter, position, R.id.name).getTypeface();
        // A row with no typeface counts as not bold.
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    @Test
    public void smsFromTwoSendersFillDialogsAndPagedMessages() {
        SmsDialogAdapter dialogs = new SmsDialogAdapter(app, api, R.layout.libverify_sms_dialog_item);
        dialogs.register();
        settle();
        for (int i = 0; i < 60; i++) {
            sms("15550001111", "a" + i);
        }
        sms("15550002222", "hello");
        dialogs.getCount();
        dialogs.getCount();
        settle();
        assertEquals(2, dialogs.getCount()); // one query ran, not two
        // The newest dialog comes first: the second sender's single SMS arrived after the other
        // sender's 60.
        assertEquals("15550002222", dialogRow(dialogs, 0, R.id.name).getText().toString());
        // Row 1 is the 60-message sender; it shows its latest text, a59, and its name is bold.
        assertEquals("a59", dialogRow(dialogs, 1, R.id.lastText).getText().toString());
        assertTrue(bold(dialogs, 1));

        // Opens the message list for the dialog at row 1, by that row's item id.
        SmsAdapter messages = new SmsAdapter(app, api, dialogs.getItemId(1), R.layout.libverify_sms_item);
        messages.register();
        messages.getCount();
        settle();
        // Only 50 of the 60 messages are loaded at first, newest first, so position 0 is a59.
        assertEquals(50, messages.getCount());
        TextView text = messages.getView(0, null, parent).findViewById(R.id.text);
        assertEquals("a59", text.getText().toString());
        // Reading item 24 leaves the count at 50, while reading item 25 loads the remaining 10,
        // ending with a0 at position 59.
        messages.getItem(24);
        settle();
        assertEquals(50, messages.getCount());
        messages.getItem(25);
        settle();
        assertEquals(60, messages.getCount());
        assertEquals("a0", ((VerificationApi.SmsItem) messages.getItem(59)).getText());

        // Registering the dialogs again after the messages were opened: sender 1111's name is no
        // longer bold, while 2222's row, now at position 0, stays bold.
        dialogs.register();
        settle();
        assertFalse(bold(dialogs, 1));
        assertTrue(bold(dialogs, 0));

        sms("15550001111", "new");
        // Both counts read zero after the broadcast's settle; the lists fill again only after one
        // more settle, with "new" at the top of each.
        assertEquals(0, messages.getCount());
        assertEquals(0, dialogs.getCount());
        settle();
        assertEquals("new", ((VerificationApi.SmsItem) messages.getItem(0)).getText());
        assertEquals("new", dialogRow(dialogs, 0, R.id.lastText).getText().toString());
    }
}
