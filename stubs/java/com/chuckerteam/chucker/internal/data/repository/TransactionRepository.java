package com.chuckerteam.chucker.internal.data.repository;

/**
 * Stand-in for chucker's TransactionRepository, which the served chucker library (3.5.2) no longer
 * has. It hands out the library's own transaction repository, which RepositoryProvider sets up
 * when chucker is initialised.
 */
public final class TransactionRepository {
    public static final TransactionRepository INSTANCE = new TransactionRepository();

    private TransactionRepository() {
    }

    public HttpTransactionRepository getDao() {
        return RepositoryProvider.INSTANCE.transaction();
    }
}
