// Stand-in for the Facebook SDK 3.x com.facebook.model.GraphUser: a Facebook user as the Graph API describes one.
package com.facebook.model;

public interface GraphUser {
}
