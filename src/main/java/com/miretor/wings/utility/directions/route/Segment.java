package com.miretor.wings.utility.directions.route;

import java.io.Serializable;

/**
 * One leg of a route.
 */
@SuppressWarnings("serial")
public class Segment implements Serializable {
}
