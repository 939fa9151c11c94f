#!/usr/bin/env bash
# Made the key stores once (they are committed): the stand-in controller's own (PKCS12, password
# "controller") and the app's (BKS, as the app loads them, in src/main/assets). The stand-in's
# server certificates are trusted by the app's trust stores; the app's client certificates by the
# stand-in. BKS needs BouncyCastle: bcprov from the local Maven repository (Robolectric brings it).
set -euo pipefail
cd "$(dirname "$0")"
assets=../../src/main/assets
bc=$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | tail -1)
bks=(-storetype BKS -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$bc")
tmp=$(mktemp -d)
rm -f controller-*.p12 "$assets"/{local_vb_0919,android_local,ujszerver,android_remote}.bks

key() { # store, password, alias, dname, extra keytool args...
  keytool -genkeypair -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -validity 36500 \
    -keystore "$1" -storepass "$2" -keypass "$2" -alias "$3" -dname "$4" "${@:5}"
  keytool -exportcert -keystore "$1" -storepass "$2" -alias "$3" -file "$tmp/$3.crt" "${@:5}"
}
trust() { # store, password, alias, extra keytool args...
  keytool -importcert -noprompt -keystore "$1" -storepass "$2" -alias "$3" -file "$tmp/$3.crt" "${@:4}"
}

key controller-local.p12 controller controller-local "CN=controller" -storetype PKCS12
key controller-remote.p12 controller controller-remote "CN=server.example" -storetype PKCS12
key "$assets/android_local.bks" LOCAL_KEYSTORE_PASSWORD app-local "CN=app local" "${bks[@]}"
key "$assets/android_remote.bks" KEYSTORE_PASSWORD app-remote "CN=app remote" "${bks[@]}"
trust "$assets/local_vb_0919.bks" LOCAL_KEYSTORE_PASSWORD controller-local "${bks[@]}"
trust "$assets/ujszerver.bks" KEYSTORE_PASSWORD controller-remote "${bks[@]}"
trust controller-trust.p12 controller app-local -storetype PKCS12
trust controller-trust.p12 controller app-remote -storetype PKCS12
rm -rf "$tmp"
