/*
 * Adds no fields or methods to Definition; it only binds the type parameter to itself.
 */
package com.pelrenix.htmlwrapper.model.entity;

import com.pelrenix.htmlwrapper.model.Definition;

public class NullDefinition extends Definition<NullDefinition> {

}
