/**
 * Three hooks: one taking a pressed key's code, tick, and paint.
 */
public interface Callback {

    void keyPressed(int keyCode);

    void tick();

    void paint();
}
