/*
 * Because the generic superclass is fixed, Gson can read a JSON array of MediaDefinition into this
 * class directly.
 */
package com.pelrenix.htmlwrapper.model.entity;

import java.util.ArrayList;

public class MediaDefinitionList extends ArrayList<MediaDefinition> {}
