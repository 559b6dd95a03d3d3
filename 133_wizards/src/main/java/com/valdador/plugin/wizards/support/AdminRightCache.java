/*
 * Answers whether a user holds the System.Admin right, caching each username's right-check result
 * so repeated checks skip the authorization call. A user counts as admin only when the check
 * returns 0, and a failed lookup is logged and treated as not admin.
 */
package com.valdador.plugin.wizards.support;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.talrarex.util.Authorization;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminRightCache {
	
    private static final Logger logger = LoggerFactory.getLogger(AdminRightCache.class);
    
    /**
     * Holds up to 2000 users, and an entry is dropped five minutes after its last read, so a user
     * checked steadily keeps the cached result.
     */
    private static final LoadingCache<String, Integer> rightsCache = CacheBuilder.newBuilder()
            .maximumSize(2000)
            .expireAfterAccess(5, TimeUnit.MINUTES)
            .build(new CacheLoader<String, Integer>() {

                @Override
                public Integer load(String username) throws Exception {
                    return  Authorization.checkRight("System.Admin", username, false, false);
                }

            });

    public static boolean hasAdminRight(String username) { 
    	
        try {
            return rightsCache.get(username) == 0;
        } 
        catch (ExecutionException e) {
            // Guava does not cache a failed load, so the next call for this user runs the check
            // again.
            logger.error("Can not read rights for user {}", username, e);
        }
        return false;
    }

}
