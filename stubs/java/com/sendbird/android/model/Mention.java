// Stand-in for the SendBird chat SDK's Mention (not served by any registry): a notice that the user
// was mentioned in a channel; the in-memory chat never raises one.
package com.sendbird.android.model;

public class Mention {
}
