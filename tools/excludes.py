#!/usr/bin/env python3
"""Rewrites the compiler excludes of pom.xml: the first-commit files that do not compile yet.
Finds the largest set of first-commit files that compile together with everything else, and writes
the rest into pom.xml's <excludes>. Run from the project root after
  mvn -q -B generate-sources
  mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile
as  python3 tools/excludes.py"""
import subprocess,sys,os,re,glob
repo=os.path.abspath('.')
os.chdir(repo)
first=set(subprocess.run(['git','ls-tree','-r','--name-only',subprocess.run(['git','rev-list','--max-parents=0','HEAD'],capture_output=True,text=True).stdout.split()[-1],'src/main/java'],capture_output=True,text=True).stdout.split())
first={p[len('src/main/java/'):] for p in first if p.endswith('.java')}
allsrc={p[len('src/main/java/'):] for p in glob.glob('src/main/java/**/*.java',recursive=True)}
new=[ 'src/main/java/'+p for p in allsrc-first]
extra=glob.glob('target/generated-sources/aapt/**/*.java',recursive=True)+glob.glob('stubs/**/*.java',recursive=True)
cp=open('target/cp.txt').read().strip()
aa=glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar'))[0]
cand=set(first & allsrc)
out='/tmp/fixpoint-out-%d'%os.getpid()
while True:
    files=extra+new+['src/main/java/'+p for p in sorted(cand)]
    open(out+'.txt','w').write('\n'.join(files))
    r=subprocess.run(['javac','-J-Xmx3g','-encoding','UTF-8','-nowarn','-proc:none','-Xmaxerrs','100000','-d',out,'-cp','target/classes:'+cp+':'+aa,'@'+out+'.txt'],capture_output=True,text=True)
    bad=set()
    for m in re.finditer(r'^(\S+\.java):\d+: error',r.stderr,re.M):
        p=os.path.relpath(m.group(1),repo)
        if p.startswith('src/main/java/') and p[len('src/main/java/'):] in cand:
            bad.add(p[len('src/main/java/'):])
    if r.returncode and not bad:
        sys.stderr.write(r.stderr[-3000:]); sys.exit('errors outside first-commit files')
    if not bad: break
    cand-=bad
    sys.stderr.write('removed %d, %d left\n'%(len(bad),len(cand)))
paths=sorted((first&allsrc)-cand)
p=open('pom.xml').read()
block='<excludes>\n            <!-- first-commit files not yet in the build; see README -->\n'+''.join('            <exclude>%s</exclude>\n'%x for x in paths)+'          </excludes>'
open('pom.xml','w').write(re.sub(r'<excludes>.*?</excludes>',block,p,flags=re.S))
print('%d first-commit files excluded'%len(paths))
