/*
 * Stand-in for the host framework's list of row beans, which can't be had.
 */
package hx.database.databean;

import java.util.ArrayList;

public class DataList extends ArrayList<Data> {

    private static final long serialVersionUID = 1L;
}
