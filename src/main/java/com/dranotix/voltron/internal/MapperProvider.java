package com.dranotix.voltron.internal;

/**
 * Hands units the data mappers of their answers.
 */
public class MapperProvider {
}
