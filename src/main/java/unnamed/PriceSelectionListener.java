/*
 * Listens for a price request made for a price that has a region. It keeps only that price's
 * index, and on reply opens the region of that index as a link, in a browser popup on Android or
 * through the shell elsewhere, then shows an alert. Rejections are only logged.
 */
package unnamed;

final class PriceSelectionListener implements PaymentOperation
{
	private final int priceIndex;

	PriceSelectionListener(int index)
	{
		priceIndex = index;
	}
	
	public final void onOperationRejected(Class requestReason, boolean joinInterrupted)
	{
		GameShell.getLogger().error("paymentSystemPriceRequest - reject");
	}

	public final void onOperationBound(Class requestReason)
	{}
	
	// opens the payment page of the selected price
	public final void onPayment(Entry result, RoomEntry[] priceList,
			String pendingOrder)
	{
		if (AppConfig.isAndroidPlatform())
		{
			BrowserPopupHelper.openBrowserPopup(priceList[priceIndex].region);
		}
		else
		{
			GameShell.openUrl(priceList[priceIndex].region, false);
		}
		Popups.showCriticalAlert("_paysysurlfollowed");
	}
}
