// Stand-in for firebase-inappmessaging's InAppMessage (not served here): the message handed to the app's
// listeners; the app reads none of its members.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
