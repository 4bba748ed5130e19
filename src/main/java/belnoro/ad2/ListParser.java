package belnoro.ad2;

import java.util.ArrayList;

/**
 * Turns one stored column string back into its list.
 */
public interface ListParser {
	/**
	 * Raw ArrayList: the element type depends on the column being parsed.
	 */
	ArrayList parse(String value);
}
