# Compute a bundle closure from root bundles over Require-Bundle / Import-Package (non-optional).
import sys, os, glob, re
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from manifests import read, split_clauses
def ver(s):
    p = (s or '0').strip().strip('"').split('.')
    out = []
    for x in p[:3]:
        m = re.match(r'\d+', x); out.append(int(m.group()) if m else 0)
    while len(out) < 3: out.append(0)
    return tuple(out)
def in_range(v, r):
    if r is None: return True
    r = r.strip().strip('"')
    if r[0] in '[(':
        lo, hi = r[1:-1].split(',')
        lo, hi = ver(lo), ver(hi)
        ok_lo = v >= lo if r[0] == '[' else v > lo
        ok_hi = v <= hi if r[-1] == ']' else v < hi
        return ok_lo and ok_hi
    return v >= ver(r)
def attr(clause, name):
    m = re.search(name + r'\s*=\s*("[^"]*"|[^;]*)', clause)
    return m.group(1) if m else None
cands = {}  # bsn -> list of (version, path, manifest)
for p in sys.argv[2:]:
    m = read(p)
    if not m or 'Bundle-SymbolicName' not in m: continue
    bsn = m['Bundle-SymbolicName'].split(';')[0].strip()
    cands.setdefault(bsn, []).append((ver(m.get('Bundle-Version')), p, m))
pkgs = {}  # pkg -> list of (version, bsn)
for bsn, lst in cands.items():
    for v, p, m in lst:
        for c in split_clauses(m.get('Export-Package', '')):
            parts = [x.strip() for x in c.split(';')]
            names = [x for x in parts if '=' not in x]
            pv = ver(attr(c, 'version'))
            for n in names: pkgs.setdefault(n, []).append((pv, bsn))
# system bundle packages: org.osgi core and JDK
JDK = set(open(os.path.join(os.environ['P'], 'jdk-packages.txt')).read().split())
sysprefix = ('java.', 'org.w3c.dom', 'org.xml.sax', 'org.ietf', 'org.osgi.framework', 'org.osgi.util.tracker', 'org.osgi.service.log', 'org.osgi.service.packageadmin', 'org.osgi.service.startlevel', 'org.osgi.service.condition', 'org.osgi.service.url', 'org.osgi.service.resolver', 'org.osgi.service.condpermadmin', 'org.osgi.service.permissionadmin', 'org.osgi.resource', 'org.osgi.dto', 'org.osgi.annotation', 'org.eclipse.osgi', 'org.osgi.service.security', 'sun.', 'com.sun.', 'org.omg', 'org.w3c.dom.')
roots = sys.argv[1].split(',')
chosen, missing, todo = {}, [], list(roots)
while todo:
    b = todo.pop()
    if b in chosen or b == 'system.bundle' or b == 'org.eclipse.osgi': 
        chosen.setdefault(b, None); continue
    if b not in cands: missing.append(('bundle', b, '(root)')); continue
    v, p, m = max(cands[b], key=lambda x: x[0])
    chosen[b] = p
    for c in split_clauses(m.get('Require-Bundle', '')):
        n = c.split(';')[0].strip()
        if 'resolution:=optional' in c: continue
        if n in ('system.bundle', 'org.eclipse.osgi'): continue
        if n not in cands or not any(in_range(cv, attr(c, 'bundle-version')) for cv, _, _ in cands[n]):
            missing.append(('bundle', n + ' ' + str(attr(c, 'bundle-version')), b)); continue
        todo.append(n)
    for c in split_clauses(m.get('Import-Package', '')):
        n = c.split(';')[0].strip()
        if 'resolution:=optional' in c: continue
        prov = [x for x in pkgs.get(n, []) if in_range(x[0], attr(c, 'version'))]
        if prov:
            if not any(x[1] in chosen for x in prov): todo.append(prov[0][1])
        elif n in JDK or n.startswith(sysprefix): pass
        else: missing.append(('package', n + ' ' + str(attr(c, 'version')), b))
    # fragment host
    if 'Fragment-Host' in m:
        todo.append(m['Fragment-Host'].split(';')[0].strip())
for k in sorted(chosen):
    if chosen[k]: print('BUNDLE', k, chosen[k])
for x in sorted(set(missing)): print('MISSING', *x)
