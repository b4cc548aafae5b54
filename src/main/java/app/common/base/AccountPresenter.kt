package app.common.base

/** Declared by AccountFragment, never created. */
class AccountPresenter
