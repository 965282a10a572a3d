/*
 * Holds a session and two listeners, both null until assigned, plus a class-named logger.
 */
package unnamed;

public final class SessionCallbacks implements SessionListener {

    public static final Logger logger = Logger.create(SessionCallbacks.class.getSimpleName());

    public Dimensions session;
    public PrimaryListener primaryListener = null;
    public SecondaryListener secondaryListener = null;
}
