/*
 * Serializable item for one nearby-facility row: a display name and a drawable resource id.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import java.io.Serializable;

public class AroundData implements Serializable{
	private static final long serialVersionUID = -5191926342094553920L;
	public String name;
	public int image;
}
