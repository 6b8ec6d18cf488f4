package io.branch.referral;

// Stand-in for Branch's BranchError: b() is its message.

public class BranchError {

    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
