/*
 * Shows a list of carriers fetched from the payment service. Each time it is shown it binds itself
 * as the ShopItemsOperation handler and sends request 10, with carrierId as string field 1 when
 * set. onShopItems turns the returned entries into an option list of their keys. Picking one
 * stores it in selectedCarrier and hides with 1; back clears it and hides with 0.
 */
package unnamed;

public final class CarrierSelectPage extends BaseScreen
    implements ShopItemsOperation
{

    public CarrierSelectPage(String s)
    {
        carrierId = s;
        ScreenFactory.loadCachedIcon(-11);
        showWithLabel(new LayoutContainer(), "_selectcarriercaption", 26, -11, true);
    }

    protected final void onAction(int i)
    {
        // The option index maps straight into carriers because onShopItems built the list from
        // that same array in order.
        selectedCarrier = carriers[i];
        hide(1);
    }

    public final void onShowing(boolean flag)
    {
        super.onShowing(flag);
        if (flag)
        {
            String s = carrierId;
            // The request is sent only if binding this page as handler succeeds.
            if (PaymentService.getInstance().bindHandlerToOperation(ShopItemsOperation.class, this, true))
            {
                GameResponseParser gameresponseparser = (GameResponseParser)PaymentService.getInstance().messagesHandler;
                ProtoWriter protobuilder = ProtoWriter.create();
                // With a null carrierId field 1 is left out of the message.
                if (s != null)
                    protobuilder.writeString(1, s);
                gameresponseparser.send(10, protobuilder.toByteArray());
            }
        }
    }

    public final void onShopItems(KeyValue2 akeyvalue[])
    {
        // A new list clears any earlier choice so a stale carrier is not reported.
        selectedCarrier = null;
        carriers = akeyvalue;
        KeyValue2 akeyvalue2[] = akeyvalue;
        String as[] = new String[akeyvalue.length];
        for (int i = 0; i < akeyvalue2.length; i++)
            as[i] = akeyvalue2[i].key;

        setContent(ScreenFactory.createOptionList(as, false));
    }

    public final void onOperationRejected(Class class1, boolean flag)
    {
    }

    public final void onAction(int i, Item2 item, Item2 item1)
    {
        super.onAction(i, item, item1);
        switch (i)
        {
        case 7:
            // Action 7 selects whatever option currently has focus.
            onAction(getFocusedId());
            return;

        case 8:
            selectedCarrier = null;
            hide(0);
            break;

        default:
            break;
        }
    }

    public final void onOperationBound(Class class1)
    {
    }

    private String carrierId;
    KeyValue2 selectedCarrier;
    private KeyValue2 carriers[];
}
