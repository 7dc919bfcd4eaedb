/*
 * Acts as the MIDlet entry point: the constructor loads saved data, builds the canvas and menu,
 * shows a splash screen and starts the canvas, while the lifecycle callbacks repaint on start, set
 * a pause flag, and on destroy suspend the canvas and save before exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {

    public static MIDlet midlet = null;
    
    private static GameCanvas gameCanvas;
    
    public static Effects handler;
    
    public static MenuScreen manager;
    private static Display display;
    
    public GameMidlet() {
        // Set first, so the objects built below can reach this MIDlet through the static field.
        midlet = this;
        SaveData.load();
        new SoundPlayer();
        gameCanvas = new GameCanvas(this);
        display = Display.getDisplay(this);
        
        manager = new MenuScreen(this);
        manager.openMenu(0);
        
        GameCanvas.setScreen(new SplashScreen(this));
        display.setCurrent(gameCanvas);
        gameCanvas.resume();
    }


    public final void startApp() {
        if (gameCanvas != null) gameCanvas.repaint();
    }
    

    public final void pauseApp() {
        System.out.println("pause");
        GameCanvas.paused = true;
    }
    

    public final void destroyApp(boolean unconditional) {
        GameCanvas.suspend();
        // Saving runs after the canvas is suspended and before `notifyDestroyed`.
        SaveData.save();
        notifyDestroyed();
        display.setCurrent(null);
    }
    
}
