/*
 * Abstract base that fixes GenericBase's type argument to Item.
 */
package base;

import core.GenericBase;

public abstract class TypedBase extends GenericBase<Item> {
}
