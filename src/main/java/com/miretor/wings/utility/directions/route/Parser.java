package com.miretor.wings.utility.directions.route;

/**
 * Reads a route from a routing service reply.
 */
public interface Parser {
    Route parseRoute();
}
