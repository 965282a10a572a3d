/*
 * Single-method interface for anything that can supply its items as an ArrayList.
 */
package unnamed;

import java.util.ArrayList;

public interface ItemListSource {
    ArrayList getItems();
}
