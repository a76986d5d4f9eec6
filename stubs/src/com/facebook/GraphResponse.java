// Stand-in for the Facebook SDK's GraphResponse: nothing reads it (the callback's JSONObject carries the answer).
package com.facebook;

public class GraphResponse {
}
