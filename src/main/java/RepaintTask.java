/*
 * Timer task that asks the canvas to repaint and then waits for that paint to finish.
 */
import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
    private EmoticonCanvas canvas;

    public RepaintTask(EmoticonCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
        canvas.serviceRepaints();
    }
}
