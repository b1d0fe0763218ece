package com.zenrero;

import java.util.ArrayList;

/**
 * A list of the manager's objects, e.g. descriptors.
 */
public class EgList extends ArrayList {
}
