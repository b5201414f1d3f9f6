/*
 * Combines the share contract with activity callbacks such as onActivityResult.
 */
package com.lannoria.sharecore.ibase;

import com.lannoria.www.ibase.IActivityBase;

public abstract class IShareAdapter implements IShare, IActivityBase {
}
