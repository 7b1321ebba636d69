/*
 * Interface with no methods, implemented by DefaultDonateMarker.
 */
package cn.torvorio.btprinter.ui.activity.donate;

public interface DonateMarker { }
