/*
 * Declares no fields or methods and, unlike the other records here, does not extend BaseDO.
 */
package com.velmera.swaraj.cdms.objects;

public class PartsDo {
}
