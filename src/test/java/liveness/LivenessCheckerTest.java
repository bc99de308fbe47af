package liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.helpers.liveness.LivenessAnalyzerListener;
import com.ixnolin.faceet.core.business.models.LocalFailureError;
import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.business.models.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * The local checks of the 3D analysis that fail a capture before anything is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivenessCheckerTest {
    private final List<Object> events = new ArrayList<>();
    private final LivenessAnalyzerListener listener = new LivenessAnalyzerListener() {
        public void onStart() {
        }

        public void onPrepareFinished() {
            events.add("prepared");
        }

        public void onRequestSent() {
        }

        public void onComplete(Result result, PriorityQueue localFailureErrors) {
            events.add(result.getResult());
            events.add(localFailureErrors);
        }

        public void onError(BaseException e) {
            events.add(e);
        }
    };

    /** Fills the given buckets with a flat (textureless) frame and runs analyze3D; returns the warnings. */
    private PriorityQueue<LocalFailureError> analyze(int... filled) {
        events.clear();
        FaceBucketCache.init(7);
        Bitmap flat = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(200, 140, 100));
        for (int bucket : filled)
            FaceBucketCache.getInstance().addToBucket(new FaceFrame(flat, new RectF(20, 20, 180, 180)), bucket);
        LivenessChecker analyzer = new LivenessChecker(RuntimeEnvironment.getApplication(), listener, Mode.MODE_3D);
        analyzer.analyze3D("0012345678");
        assertEquals(false, events.get(0));
        analyzer.analyze3D("0012345678");
        assertEquals("a capture failed on the spot leaves the analyzer free", false, events.get(2));
        return (PriorityQueue<LocalFailureError>) events.get(1);
    }

    @Test
    public void gapsAndBlurFailTheCaptureWithTheirWarnings() {
        assertTrue(analyze().contains(LocalFailureError.OUT_OF_FRAME_3D));
        // the nearest zone missing: come closer
        PriorityQueue<LocalFailureError> warnings = analyze(0, 1, 2, 3, 4, 5);
        assertTrue(warnings.contains(LocalFailureError.MOVE_CLOSE));
        assertFalse(warnings.contains(LocalFailureError.OUT_OF_FRAME_3D));
        // several gaps short of the last zone: out of frame
        warnings = analyze(0, 3, 4, 5, 6);
        assertTrue(warnings.contains(LocalFailureError.OUT_OF_FRAME_3D));
        assertFalse(warnings.contains(LocalFailureError.MOVE_CLOSE));
        // every zone covered, but by frames without detail: the lens
        warnings = analyze(0, 1, 2, 3, 4, 5, 6);
        assertEquals(LocalFailureError.LENS, warnings.peek());
        assertEquals(1, warnings.size());
        assertFalse(events.contains("prepared"));
    }

    @Test
    public void aCaptureFailedOnTheSpotLeavesTheAnalyzerFree() {
        FaceBucketCache.init(7);
        LivenessChecker analyzer = new LivenessChecker(RuntimeEnvironment.getApplication(), listener, Mode.MODE_2D);
        events.clear();
        analyzer.analyze2D("0012345678");
        analyzer.analyze2D("0012345678");
        assertEquals(false, events.get(2));
        assertTrue(((PriorityQueue<?>) events.get(3)).contains(LocalFailureError.OUT_OF_FRAME_2D));
        // one analysis at a time: a call while one is under way is refused
        analyzer.busy = true;
        analyzer.analyze2D("0012345678");
        assertTrue(events.get(4) instanceof AnalysisInProgressException);
    }
}
