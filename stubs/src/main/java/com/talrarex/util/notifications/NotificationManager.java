// Stands in for the workflow server's e-mail notification manager (its callers only declare one).
package com.talrarex.util.notifications;

public class NotificationManager {
}
