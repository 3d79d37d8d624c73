package com.alnono.roadmap.common.extensions.mau;

/**
 * Counts the requests of the plug-in's users as monthly active use of the plug-in; nothing asks it through this
 * type yet.
 */
public interface MauTrackingExtension
{
}
