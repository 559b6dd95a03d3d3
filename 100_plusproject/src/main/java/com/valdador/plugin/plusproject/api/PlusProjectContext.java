/*
 * Keeps the current user's name per thread, so each thread sees only the value it set; call clear
 * when done, or a reused thread keeps the earlier name.
 */
package com.valdador.plugin.plusproject.api;

import org.springframework.stereotype.Component;

@Component
public class PlusProjectContext {

    private ThreadLocal<String> currentUser = new ThreadLocal<String>();
    
    public void setCurrentUser(String userName) {
        currentUser.set(userName);
    }
    
    public String getCurrentUser() {
        return currentUser.get();
    }

    public void clear() {
        currentUser.remove();
    }
    
}
