package unnamed;

// Stand-in for consuming an in-app store purchase, an outside payment service this build does not call.
final class PurchaseConsumer {
}
