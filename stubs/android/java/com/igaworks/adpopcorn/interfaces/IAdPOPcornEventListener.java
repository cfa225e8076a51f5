// Stand-in for the IGAWorks adPOPcorn offer-wall SDK, which can't be had here: its event listener.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
	void OnClosedOfferWallPage();
}
