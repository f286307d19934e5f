/*
 * Runs OCR capture from a page. The bridge's ocrCapture opens OcrCaptureFragment in the flow's
 * main view. The test waits for the live result line, presses send, edits the text in the
 * confirmation dialog and confirms. The answer arrives as a call to the page's ocr callback, with
 * a single-quoted JSON argument whose text is URL-encoded.
 */
package com.lanmezo.ocrcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.digitalflow.ui.DigitalFlowActivity;
import com.lanmezo.digitalflow.ui.DigitalFlowViewModel;
import com.lanmezo.universal.internal.ui.GuestCall;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The flow's ocrCapture opens the OCR screen over the camera; the text the user checks and sends comes back URL-encoded. */
@RunWith(RobolectricTestRunner.class)
public class OcrCaptureJobsTest {

    @Test
    public void ocrCaptureSendsTheConfirmedText() throws Exception {
        ShadowLog.stream = System.out;
        Host.start();
        // Robolectric gives activities a display (Activity.getDisplay, read for the camera's rotation) only when asked.
        System.setProperty("robolectric.createActivityContexts", "true");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LanmeZo.INSTANCE.start(Uri.parse("https://flows.example.com/a/meter"), null);
        DigitalFlowActivity flow = Robolectric.buildActivity(DigitalFlowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = flow.findViewById(com.lanmezo.digitalflow.R.id.digitalFlowWebView);
        DigitalFlowViewModel bridge = (DigitalFlowViewModel) ((ShadowWebView) shadowOf(web)).getJavascriptInterface("Android");
        // Every message the bridge sends to the page; the first one after confirming is the OCR
        // answer.
        List<String> sent = new ArrayList<>();
        bridge.getSendToJavaScript().observeForever(sent::add);

        // ocr names the callback; ratio 0.5 goes to the capture screen with the parameters.
        bridge.ocrCapture("{\"callback\":\"ocr\",\"parameters\":{\"ratio\":0.5}}");
        // Runs the pending fragment transaction, so the screen is in place before it is looked up.
        ShadowLooper.idleMainLooper();
        Fragment screen = flow.getSupportFragmentManager().findFragmentById(com.lanmezo.digitalflow.R.id.main_view);
        assertTrue(String.valueOf(screen), screen instanceof OcrCaptureFragment);
        // The live line shows once the camera is bound; the user sends, corrects the text and confirms.
        GuestCall.waitFor(() -> screen.requireView().findViewById(R.id.analysisResult).getVisibility() == View.VISIBLE);
        screen.requireView().findViewById(R.id.sendButton).performClick();
        ShadowLooper.idleMainLooper();
        // The send button opens a dialog whose EditText uses the analysisResult id as well.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.analysisResult)).setText("LZ 42/7");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer comes asynchronously after confirming, so the first message is polled for.
        GuestCall.waitFor(() -> !sent.isEmpty());
        String js = sent.get(0);
        assertTrue(js, js.startsWith("ocr('") && js.endsWith("')"));
        // substring(5, length - 2) drops ocr(' and the closing '). The slash in LZ 42/7 comes back
        // encoded as %2F.
        assertEquals("LZ 42%2F7", new JSONObject(js.substring(5, js.length() - 2)).getJSONObject("success").getJSONObject("values").getString("text"));
    }

}
