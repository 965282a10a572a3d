package unnamed;

/** Flutter engine stand-in (host): a permission-request listener; nothing in the app adds one. */
public interface RequestListener {
}
