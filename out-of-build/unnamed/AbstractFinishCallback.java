/*
 * Narrows StepListener callbacks to one abstract completion hook, onDone. The method a is final,
 * so subclasses cannot override it.
 */
package unnamed;

public abstract class AbstractFinishCallback implements StepListener{
    @Override
    public final void a(Step step, int lValue) {
        // Only Integer.MAX_VALUE triggers onDone.
        if(lValue == Integer.MAX_VALUE)
            onDone();
    }
    public abstract void onDone();
}
